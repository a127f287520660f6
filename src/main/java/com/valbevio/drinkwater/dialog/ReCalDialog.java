/*
 * Shows a popup that asks whether to recalculate, reports the answer through Callback, and
 * animates a clock icon. show() reads the user's sex from the Database singleton, inflates the
 * layout, and schedules a bounce on the clock. It builds a non-cancelable DialogPlus at 92% of the
 * screen width and wires both buttons to call onResult, then reCal with true or false, then
 * dismiss. Constants.ISDIALOGSHOWING is set true before showing and cleared by the dismiss
 * listener. A three-second ValueAnimator is also prepared, whose listener reveals the button row
 * at value 100.
 */
package com.valbevio.drinkwater.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.SystemUtils;

public class ReCalDialog {

    /**
     * Both buttons call onResult first and then reCal, so code in reCal can rely on onResult
     * having run.
     */
    public interface Callback {
        void onResult();
        void reCal(boolean recal);
    }

    private int curIndex = 0;
    private int mSex = 0;

    /**
     * A Handler created with no arguments binds to the Looper of the thread that constructs this
     * object, so construction has to happen on a thread with a Looper, normally the main thread.
     */
    private Handler mHander = new Handler();

    Database mDatabase;


    public void show(Context context, Callback callback) {



        // The user-info lookup right after this assumes getUserInfo() returns a record; a null one
        // throws NullPointerException.
        mDatabase  = Database.getInstance(context);

        mSex = mDatabase.getUserInfo().sex;

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.dingzhi_recal_dialog, null);
        final View notificationMessageForm = layoutInflater.inflate(R.layout.dingzhi_recal_dialog2, null);



        final ViewGroup buttonLayout = (ViewGroup)notificationMessageForm.findViewById(R.id.button_layout);
        final View confirmButton = notificationMessageForm.findViewById(R.id.confirm);
        final View cancelButton = notificationMessageForm.findViewById(R.id.cancel);
        ImageView clock = (ImageView)notificationMessageForm.findViewById(R.id.anim_clock);


        // Posting defers the bounce to the view's message queue, so it runs after this method,
        // which shows the dialog.
        clock.postDelayed(() ->{
            AnimateUtils.runScaleBounceAppear(clock, 0.5f, 0.5f);

        }, 0);

        // The width is 92% of the screen and the height wraps the content; a 1080-pixel-wide
        // screen gives 993 pixels.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(notificationMessageForm))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.92f))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;

                    }
                })
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })

                .create();


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callbacks run before dismiss(), so the dismiss listener clears the shared
                // flag only after the caller has handled the choice.
                callback.onResult();
                callback.reCal(true);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult();
                callback.reCal(false);
                dialog.dismiss();
            }
        });

        Constants.ISDIALOGSHOWING = true;

        // The animation counts from 0 to 100 over 3000 ms; the listener acts only on the exact
        // final value 100.
        ValueAnimator vAnim = ValueAnimator.ofInt(0, 100);
        vAnim.setDuration(3000);
        vAnim.addUpdateListener(animation -> {
            int increment = (int)animation.getAnimatedValue();
            if(increment == 100) {
                buttonLayout.setVisibility(View.VISIBLE);
                // 400 ms after the button row appears, the handler calls dialog.show() on the
                // main-thread queue.
                mHander.postDelayed(() -> {
                    dialog.show();
                }, 400);
            }
        });
        dialog.show();


    }



}
