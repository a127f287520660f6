/*
 * A TextView that shrinks while pressed and springs back on release or cancel, by animating scaleX
 * and scaleY together. onTouchEvent maps each touch action to showAnim. showAnim cancels any
 * running animation and starts a 200 ms decelerating one from the current scale to the press limit
 * or to 1. Every event is still handed to TextView, so click handling keeps working, and
 * setCanElastic switches the effect off.
 */
package com.valbevio.drinkwater.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.valbevio.drinkwater.R;

import java.util.Timer;

public class ElasticTextView extends TextView {
    /**
     * Scale reached while pressed; the two-argument constructor may replace it from XML, while the
     * other constructors keep 0.85.
     */
    private float LIMITE_SCALE = 0.85f;//最大缩小比例
    private float STEP = 0.035f; // 变化步距
    private final static int TURN_SMALL = 0;
    private final static int TURN_BIG = 1;
    ValueAnimator mAnim;
    /**
     * When false, onTouchEvent skips the animation entirely and behaves like a plain TextView.
     */
    public boolean canElastic = true;
    private boolean bCanAnim = true;
    private Timer mTimer;

    public void setCanElastic(boolean canElastic) {
        this.canElastic = canElastic;
    }

    public ElasticTextView(Context context) {
        super(context);
    }

    public ElasticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.elastic_button);
        // Index 0 is the first attribute in the elastic_button styleable; if the layout omits it,
        // the current 0.85 default is kept.
        LIMITE_SCALE = a.getFloat(0, LIMITE_SCALE);
        a.recycle();
    }

    public ElasticTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canElastic) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("easySender", "ElasticImageView ACTION_DOWN");
                showAnim(TURN_SMALL);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("easySender", "ElasticImageView ACTION_UP");
                showAnim(TURN_BIG);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("easySender", "ElasticImageView ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("easySender", "ElasticImageView ACTION_CANCEL");
                // Cancel restores the size like a release, so a gesture taken over by a parent
                // does not leave the text shrunk.
                showAnim(TURN_BIG);
                break;
        }
        // Always delegates, so the TextView's own press and click handling still runs and decides
        // the return value.
        return super.onTouchEvent(event);
    }


    /**
     * Jumps straight back to full size with no animation.
     */
    public void resetShape() {
        setScaleX(1f);
        setScaleY(1f);
    }

    private void showAnim(int dir) {  // 0 1
        // Only one animation may drive the scale at a time; the new one starts from wherever the
        // old one stopped.
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
        float start;
        float end;
        if (dir == TURN_SMALL) {
            // Starting from the current scale keeps interrupted presses smooth: releasing midway
            // at 0.92 animates 0.92 to 1 instead of jumping. Both axes are always set to the same
            // value, so reading X or Y gives the same start.
            start = getScaleX();
            end = LIMITE_SCALE;
        } else {
            start = getScaleY();
            end = 1f;
        }
        mAnim = ValueAnimator.ofFloat(start, end);
        mAnim.setDuration(200);
        mAnim.setInterpolator(new DecelerateInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The same value goes to both axes, keeping the scale uniform.
                setScaleX((float) mAnim.getAnimatedValue());
                setScaleY((float) mAnim.getAnimatedValue());
            }
        });
        mAnim.start();
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the field lets the next showAnim see that nothing is running.
                mAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }


}
