/*
 * Asks the user to confirm or cancel while a looping Lottie animation plays on a centred card. The
 * card is 84% of the screen width and cannot be cancelled from outside. Confirm reports true and
 * cancel reports false, and each dismisses the card after calling back. The dialog reads the user
 * record but shows nothing from it. Constants.ISDIALOGSHOWING is set just before showing and
 * cleared on dismiss.
 */
package com.valbevio.drinkwater.dialog;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.SystemUtils;

public class SignDialog {

    Database mDatabase;

    private int curIndex = 0;

    private int mSex = 0;

    public interface Callback {
        void onResult(boolean isConfirm);
    }

    public void init() {

    }

    public void show(final Context context, final Callback callback) {
        mDatabase = Database.getInstance(context);
        final InfoModel userInfo = mDatabase.getUserInfo();
        mSex = userInfo.sex;
        View view = LayoutInflater.from(context).inflate(R.layout.sign_dialog, null);

        final LottieAnimationView anim = (LottieAnimationView) view.findViewById(R.id.imageView);
        // The images folder must be set before setAnimation so that image assets referenced by the
        // JSON resolve from assets/lottie/.
        anim.setImageAssetsFolder("lottie/");
        anim.setAnimation("lottie/sign_anim.json");
        // The animation is started before the dialog exists, and loop(true) keeps it repeating for
        // as long as the card is visible.
        anim.loop(true);
        anim.playAnimation();
        anim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Freezes the view on its current frame whenever the animator reports an end.
                anim.pauseAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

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
                // The callback fires before dismiss, so the caller runs while the card is still
                // attached.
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

        Constants.ISDIALOGSHOWING = true;
        dialog_finish.show();

    }


}
