/*
 * Asks the user to confirm or cancel on a centred, non-cancelable card sized to 84% of the screen
 * width. The layout differs from the sign dialog, but the behaviour is the same without the
 * animation. Confirm reports true and cancel reports false, each calling back before dismissing.
 * The user record is loaded at show time but is not changed or displayed.
 * Constants.ISDIALOGSHOWING is set just before showing and cleared by the dismiss listener.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.SystemUtils;

public class TaskDialog {

    Database mDatabase;

    private int curIndex = 0;

    private int mSex = 0;

    public interface Callback {
        void onResult(boolean isConfirm);
    }

    public void init() {

    }

    public void show(final Context context, final Callback callback) {
        // The database handle is looked up again on every show call, so one instance can be shown
        // repeatedly.
        mDatabase = Database.getInstance(context);
        final InfoModel userInfo = mDatabase.getUserInfo();
        mSex = userInfo.sex;
        View view = LayoutInflater.from(context).inflate(R.layout.task_dialog, null);


        View confirm = view.findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);

        final DialogPlus dialog_finish = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {

                    }
                })
                .create();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls back before dismiss; the shared flag stays true until the dismiss listener
                // runs.
                callback.onResult(true);
                dialog_finish.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(false);
                dialog_finish.dismiss();
            }
        });

        // The flag is raised only after all listeners are attached, immediately before the card
        // appears.
        Constants.ISDIALOGSHOWING = true;
        dialog_finish.show();

    }


}
