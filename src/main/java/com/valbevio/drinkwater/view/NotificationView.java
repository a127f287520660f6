/*
 * Shows an inflated layout at the top center of this frame. It starts hidden, and after one second
 * its height grows from zero with an overshoot. dismiss slides it up by its own height, then
 * removes both the content and this frame from the frame's parent. Calls go create,
 * setContentView, optionally setOnClickListener, then show, and later dismiss. The frame must be
 * in a parent ViewGroup by the time dismissal ends. mAppearRunnable is shared so that dismissal
 * can cancel an appearance that is still pending.
 */
package com.valbevio.drinkwater.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valbevio.drinkwater.utils.LogUtils;

public class NotificationView extends FrameLayout {

    private Context mContext;

    private static final int DISAPPEAR_OFFSET = 4;

    private float mPressY;

    private View mContentView;

    /**
     * A single instance, so removeCallbacks in showDisAppearAnimation finds the same runnable that
     * show posted.
     */
    private final Runnable mAppearRunnable = this::showAppearAnimation;

    /**
     * The factory uses the private constructor, which is the one that stores mContext for
     * inflating.
     */
    public static NotificationView create(Context context){
        NotificationView notificationView = new NotificationView(context);
        notificationView.init();
        return notificationView;
    }

    private void init(){
    }

    private NotificationView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotificationView setContentView(int res){
        // Inflated without a parent, so its layout params come from show.
        mContentView = LayoutInflater.from(mContext).inflate(res,null);
        return this;
    }

    public NotificationView show(){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        addView(mContentView,layoutParams);

        // Hidden but still laid out during the one-second delay, so showAppearAnimation can read
        // its real height.
        mContentView.setAlpha(0);

        mContentView.postDelayed(mAppearRunnable,1000);
        return this;
    }

    /**
     * setContentView must come first; otherwise the listener is not set and nothing reports it.
     */
    public NotificationView setOnClickListener(int id, OnClickListener onClickListener){
        if (mContentView != null){
            mContentView.findViewById(id).setOnClickListener(onClickListener);
        }
        return this;
    }

    public void showAppearAnimation(){
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // The height is read before lp.height is zeroed; reversing these would animate to 0. Alpha
        // returns to 1 only after the collapse, so the full-size view never flashes.
        int height = mContentView.getHeight();
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setAlpha(1);
        ValueAnimator animator = ValueAnimator.ofFloat(0, height);
        animator.setDuration(800);
        // The overshoot lets the height pass its target briefly before settling.
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            lp.height = (int) value;
            LogUtils.d("NotificationView ---> update height =  "+value);
            mContentView.setLayoutParams(lp);
        });
        animator.start();
    }

    public void showDisAppearAnimation(){
        LogUtils.d("showDisAppearAnimation");
        mContentView.removeCallbacks(mAppearRunnable);
        // Starts from the height last set by the appear animation, so dismissing before it
        // finishes uses a partial height. Before it starts, the laid-out height is used.
        int lpHeight = mContentView.getLayoutParams().height;
        int height = lpHeight < 0 ? mContentView.getHeight() : lpHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(height, 0);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            // value runs from height down to 0, so the translation goes from 0 to -height. With a
            // height of 200, the view ends 200 pixels higher.
            mContentView.setTranslationY(value - height);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removes the content, then this frame from its parent; getParent must be a
                // ViewGroup at this point.
                removeView(mContentView);
                ((ViewGroup)getParent()).removeView(NotificationView.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    public void dismiss(){

        showDisAppearAnimation();

    }


}
