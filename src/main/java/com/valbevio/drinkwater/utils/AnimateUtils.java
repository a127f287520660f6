/*
 * Plays short view animations by building one ValueAnimator per call, copying each animated value
 * onto a view property (scale, translation, rotation, alpha, layout height or text) in an update
 * listener, and starting it at once. The methods are static and keep no shared state between
 * calls. Where a method takes an AnimateCallback or ProgreeCallback, completion or progress is
 * reported from the animator's listeners. Methods that place a pivot or read a start height use
 * the view's current size, so they need a view that has already been laid out.
 */
package com.valbevio.drinkwater.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 属性动画
 */
public class AnimateUtils {

    /**
     * 回掉
     */
    public interface AnimateCallback {
        /**
         * Invoked from an end listener once the animation finishes; the methods here that take
         * this callback check it for null before calling.
         */
        void onFinish();
    }

    /**
     * 回掉
     */
    public interface ProgreeCallback {
        /**
         * Receives the truncated current scale from runScaleBounce2 on every frame, and the value
         * 1 once from runScaleBounceOut when its animation ends.
         */
        void onPregress(int progree);
    }

    /**
     * 逐帧动画
     *
     * @param view
     * @param resIds
     * @param isLoop
     */
    public static void runFrameAnimation(View view, int[] resIds, boolean isLoop) {
        // Each frame is shown for 50 ms, so ten resource ids give a 500 ms cycle; the drawable
        // becomes the view's background, replacing the previous one.
        AnimationDrawable anim = new AnimationDrawable();
        for (int i = 0; i < resIds.length; i++){
            anim.addFrame(view.getContext().getResources().getDrawable(resIds[i]), 50);
        }
        // One-shot stops on the last frame; with isLoop true the frames repeat until stopped.
        anim.setOneShot(!isLoop);
        view.setBackground(anim);
        anim.start();
    }

    /**
     * 运行弹跳动画
     *
     * @param view
     */
    public static void runBounceAnimation(View view) {
        // Scale rises to 1.2 and returns to 1.0 within the 400 ms around the view's current pivot,
        // leaving the view at its normal size.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(animation -> {
            view.setScaleX((float) animation.getAnimatedValue());
            view.setScaleY((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }

    /**
     * 运行弹跳动画 (缩放)
     *
     * @param view
     */
    public static void runScaleBounce(View view, float transPerentX, float transPerentY) {
        // The pivot is a fraction of the current size: 0.5 and 0.5 give the centre, 0 and 0 the
        // top-left corner. Before layout the width and height are 0, so the pivot lands at 0,0.
        view.setPivotX(view.getWidth() * transPerentX);
        view.setPivotY(view.getHeight() * transPerentY);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // OvershootInterpolator pushes the scale slightly past 1.0 before it settles back at
        // exactly 1.0.
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            view.setScaleX((float) animation.getAnimatedValue());
            view.setScaleY((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }

    /**
     * 运行弹跳动画 (缩放)
     *
     * @param view
     */
    public static void runScaleBounceAppear(View view, float transPerentX, float transPerentY) {
        // Same pivot rule, curve and timing as runScaleBounce: the view grows from nothing to full
        // size over 500 ms.
        view.setPivotX(view.getWidth() * transPerentX);
        view.setPivotY(view.getHeight() * transPerentY);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            view.setScaleX((float) animation.getAnimatedValue());
            view.setScaleY((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }


    /**
     * 运行弹跳动画 (剧烈)
     *
     * @param view
     */
    public static void runScaleBounce2(View view, float transPerentX, float transPerentY, ProgreeCallback callback) {
        view.setPivotX(view.getWidth() * transPerentX);
        view.setPivotY(view.getHeight() * transPerentY);
        // Three keyframes shrink the view from 1.1 to 0 and grow it back to 1.1, where it stays
        // after the animation.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.1f, 0.0f,1.1f);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            view.setScaleX((float) animation.getAnimatedValue());
            view.setScaleY((float) animation.getAnimatedValue());
            // The scale is truncated to int, so the callback sees 0 while the scale is below 1 and
            // 1 once it reaches 1; for example 0.8 gives 0 and 1.05 gives 1. The callback is
            // called without a null check, so it must be non-null.
            callback.onPregress((int) ((float) animation.getAnimatedValue()));
        });
        valueAnimator.start();
    }


    /**
     * 运行弹跳动画 (缩放)
     *
     * @param view
     */
    public static void runScaleBounceOut(View view, float transPerentX, float transPerentY,ProgreeCallback callback) {
        view.setPivotX(view.getWidth() * transPerentX);
        view.setPivotY(view.getHeight() * transPerentY);
        // Linear shrink from full size to 0 over 300 ms; the view stays at scale 0 afterwards and
        // is not hidden or removed.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            view.setScaleX((float) animation.getAnimatedValue());
            view.setScaleY((float) animation.getAnimatedValue());
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Signals completion by passing 1; Android also calls onAnimationEnd after a
                // cancel, so this fires in that case too. The callback must be non-null.
                callback.onPregress(1);
            }
        });
        valueAnimator.start();
    }

    /**
     * 运行弹跳动画 (消失)
     *
     * @param view
     */
    public static void runScaleDisappear(View view, float transPerentX, float transPerentY) {
        view.setPivotX(view.getWidth() * transPerentX);
        view.setPivotY(view.getHeight() * transPerentY);
        // Decelerating shrink to scale 0 over 500 ms with no completion signal; the view keeps its
        // visibility and layout space.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            view.setScaleX((float) animation.getAnimatedValue());
            view.setScaleY((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }

    /**
     * 从左向右滑入
     *
     * @param view
     */
    public static void runTranslationFromLeft(View view, AnimateCallback callback) {
        // Start offset is 1.5 view widths to the left, truncated to int: a 300 px wide view starts
        // at -450 and overshoots slightly past 0 before resting there.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat((int) (view.getWidth() * -1.5), 0.0f);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            view.setTranslationX((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A null callback is allowed and simply skipped.
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 运行数字变化动画
     *
     * @param textView
     * @param startNum
     * @param endNum
     */
    public static void runNumber(TextView textView, int startNum, int endNum) {
        // The animated float is truncated for display, so counting 0 to 100 shows whole numbers
        // only and ends on exactly 100; a start above the end counts down.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startNum, endNum);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(animation -> {
            textView.setText((int) (float) animation.getAnimatedValue() + "");
        });
        valueAnimator.start();
    }

    /**
     * 透明动画
     * 0 ->  1
     *
     * @param view
     */
    public static void runAlphaIn(View view, int duration) {
        // Alpha is set to 0 before starting so the view does not show at full opacity before the
        // first frame.
        view.setAlpha(0.0f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            view.setAlpha((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }

    /**
     * 透明动画 延迟
     * 0 ->  1
     *
     * @param view
     */
    public static void runAlphaIn(View view, int delay,int duration) {
        // Frames begin only after delay ms; values then run from 0 to 1 along a decelerating
        // curve.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(delay);
        valueAnimator.addUpdateListener(animation -> {
            view.setAlpha((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }

    /**
     * 透明动画
     * 1 ->  0
     *
     * @param view
     */
    public static void runAlphaOut(View view, int duration) {
        // Fades from fully opaque to transparent; the view stays at alpha 0 and keeps its
        // visibility setting and layout space.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            view.setAlpha((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }

    /**
     * 透明动画
     * 1 ->  0
     *
     * @param view
     */
    public static void runAlphaOutCallback(View view, int duration, AnimateCallback callback) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        // Unlike runAlphaOut the fade is linear, and the callback, if non-null, runs when the
        // animator ends.
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            view.setAlpha((float) animation.getAnimatedValue());
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }


    /**
     * 弹跳缩放动画
     *
     * @param view
     * @param scale
     * @param duration
     */
    public static void runBounceInOut(View view, float scale, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, scale);
        // CycleInterpolator(1) maps progress t to sin(2πt), so each cycle goes 1, scale, 1,
        // 2−scale, 1; with scale 1.1 the view swings between 1.1 and 0.9.
        valueAnimator.setInterpolator(new CycleInterpolator(1.0f));
        valueAnimator.setDuration(duration);
        // -1 is ValueAnimator.INFINITE, so the pulse never stops on its own.
        valueAnimator.setRepeatCount(-1);
        valueAnimator.addUpdateListener(animation -> {
            float factor = (float) animation.getAnimatedValue();
            view.setScaleX(factor);
            view.setScaleY(factor);
        });
        // Ties the endless animator to the window lifecycle: it is cancelled when the view
        // detaches and restarted on reattach unless already running. The listener keeps the
        // animator referenced by the view.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!valueAnimator.isStarted()) {
                    valueAnimator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                valueAnimator.cancel();
            }
        });
        valueAnimator.start();
    }

    /**
     * 晃动
     *
     * @param view
     * @param duration
     */
    public static void runBounceShake(View view, int duration) {
        // Rotation in degrees, swinging left and right with shrinking amplitude from 40 down to 0
        // so the view ends upright.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(40.0f, -35.0f, 30.0f, -25.0f, 20.0f, -15.0f, 10.0f, -5.0f, 0.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        valueAnimator.setDuration(duration);
        // The 1000 ms delay applies only before the first run; repeat count 1 plays the shake
        // twice in total.
        valueAnimator.setStartDelay(1000);
        valueAnimator.setRepeatCount(1);
        valueAnimator.addUpdateListener(animation -> {
            view.setRotation((float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }


    /**
     * 高度下落
     *
     * @param view
     * @param duration
     * @param callback
     */
    public static void runHeightDisappear(View view, int duration, AnimateCallback callback) {
        // Starts from the view's current laid-out height; a view not yet laid out has height 0, so
        // nothing visible changes.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(view.getHeight(), 0);
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            // The same LayoutParams object is mutated and reapplied each frame; setLayoutParams
            // requests a new layout, so the parent reflows as the height changes. The view ends
            // with a fixed height of 0.
            lp.height = (int) ((float) animation.getAnimatedValue());
            view.setLayoutParams(lp);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        valueAnimator.start();
    }


    /**
     * 高度出现
     *
     * @param view
     * @param duration
     * @param callback
     */
    public static void runHeightAppear(View view, int duration, int height, AnimateCallback callback) {
        // Height runs from 0 up to the pixel value passed in, and the LayoutParams keep that fixed
        // height afterwards.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, height);
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            lp.height = (int) ((float) animation.getAnimatedValue());
            view.setLayoutParams(lp);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        valueAnimator.start();
    }


    /**
     * 文本框文字逐个显示
     *
     * @param textView
     * @param duration
     */
    public static void runTextAppear(TextView textView, long duration) {
        // Text is captured at call time; any later change to the view's text is overwritten by the
        // next frame.
        String orgTxt = textView.getText().toString();
        int strLen = orgTxt.length();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            // Visible length is the full length times progress, truncated: a 10-character text at
            // progress 0.35 shows 3 characters, and progress 1 shows all 10.
            int len = (int) (strLen * (float) animation.getAnimatedValue());
            String txt = orgTxt.substring(0, len);
            LogUtils.d("runTextAppear : len = " + len + ",txt = " + txt + ",thread = " + Thread.currentThread().getName());
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                }
            }).subscribeOn(AndroidSchedulers.mainThread());
            textView.setText(txt);
        });
        valueAnimator.start();
    }

    /**
     * 从下往上滑动且渐显
     *
     * @param view
     * @param duration
     */
    public static void runFromBottomAndAlphaIn(Context context, View view, long duration) {
        // The view starts the SystemUtils.getScaleSize offset for 10 below its place and fully
        // transparent.
        int height = SystemUtils.getScaleSize(context, 10);
        view.setAlpha(0);
        view.setTranslationY(height);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setAlpha(value);
            // Offset shrinks as the value grows: with a 30 px offset and value 0.5 the view sits
            // 15 px low at half opacity. No interpolator is set, so ValueAnimator's default
            // accelerate-decelerate curve applies.
            view.setTranslationY(height - (height * value));
        });
        valueAnimator.start();
    }
}
