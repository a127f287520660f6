/*
 * Records a drink as soon as it is created, then shows a centered, non-cancelable dialog playing
 * the zan.json Lottie animation once at double speed. The end of that animation finishes the
 * activity, so the screen lasts only as long as the animation. When attached, the window draws a
 * light status bar in the translate_color resource over full-screen content. The dialog's dismiss
 * listener resets the shared ISDIALOGSHOWING flag.
 */
package com.valbevio.drinkwater.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.DrinkUtils;

public class TransparentDrinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drink is recorded before the dialog is built, so recording does not depend on the
        // animation reaching its end.
        DrinkUtils.drink(this, null);
        showDrinkDialog();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //让view不根据系统窗口来调整自己的布局
        View mContentView = window.getDecorView();
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //允许设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.translate_color));

    }

    private void showDrinkDialog() {
        // Inflating with a null parent drops the root's own layout params, leaving the dialog's
        // WRAP_CONTENT width and height to size it.
        View zanView = LayoutInflater.from(this).inflate(R.layout.zan_layout, null);
        final DialogPlus dialogPlus = DialogPlus.newDialog(this)
                                                .setContentHolder(new ViewHolder(zanView))
                                                .setOverlayBackgroundResource(R.drawable.transparent_bg)
                                                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                                .setGravity(Gravity.CENTER)
                                                .setCancelable(false)
                                                .setExpanded(false)
                                                .setOnDismissListener(dialog -> Constants.ISDIALOGSHOWING = false)
                                                .setContentBackgroundResource(R.drawable.transparent_bg)
                                                .setInAnimation(R.anim.zan_in)
                                                .setOutAnimation(-1)
                                                .setOnItemClickListener((dialog, item, view, position) -> {})
                                                .create();
        LottieAnimationView animationView = zanView.findViewById(R.id.imageView);
        animationView.setAnimation("zan.json");
        animationView.loop(false);
        animationView.setSpeed(2f);
        // With loop off, onAnimationEnd fires once, after about half of the file's own duration at
        // speed 2, and then finishes the activity.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animationView.playAnimation();
        dialogPlus.show();

    }
}
