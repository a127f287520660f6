/*
 * A FrameLayout that shrinks while pressed and grows back to full size on release or cancel. Each
 * change is a 200 ms decelerating ValueAnimator that sets X and Y scale together. Only the
 * two-argument constructor, the one used when inflating from XML, reads the shrink target from the
 * elastic_button styleable; it defaults to 0.85. Each new press or release cancels the running
 * animation and starts from the current scale, so a quick tap turns around smoothly. Touch events
 * are still passed to the base class afterwards.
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
import android.widget.FrameLayout;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.LogUtils;

import java.util.Timer;

public class ElasticFrameLayout extends FrameLayout {

    private static final int TURN_BIG = 1;
    private static final int TURN_SMALL = 0;

    /**
     * Scale at the end of the press animation; the other constructors leave it at 0.85.
     */
    private float LIMITE_SCALE = 0.85f;// 限制缩放的比例
    private float STEP = 0.035f;// 放大或缩小的步长

    private Timer mTimer;
    ValueAnimator mAnim;

    public ElasticFrameLayout(Context context) {
        super(context);
    }

    public ElasticFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute listed in the elastic_button styleable; if it is absent
        // the current default is kept.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.elastic_button);
        LIMITE_SCALE = typedArray.getFloat(0, LIMITE_SCALE);
        typedArray.recycle();
        LogUtils.d("LIMITE_SCALE = " + LIMITE_SCALE);
    }

    public ElasticFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("easySender", "ElasticImageView ACTION_DOWN");
                showAnim(TURN_SMALL);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("easySender", "ElasticImageView ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.i("easySender", "ElasticImageView ACTION_UP");
                showAnim(TURN_BIG);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("easySender", "ElasticImageView ACTION_CANCEL");
                showAnim(TURN_BIG);
                break;
        }
        // Whether the gesture is consumed is up to FrameLayout, so the animation runs as a side
        // effect of each event that reaches here.
        return super.onTouchEvent(event);
    }

    /**
     * Jumps straight to full size without cancelling mAnim, so an animation still running goes on
     * setting the scale on its later frames.
     */
    public void resetShape(){
        this.setScaleX(1.0f);
        this.setScaleY(1.0f);
    }

    private void showAnim(int type){
        // Cancelling first stops two animators from writing the scale on alternate frames.
        if(mAnim != null){
            mAnim.cancel();
            mAnim = null;
        }
        float from,to;
        if(type == TURN_SMALL){
            // Shrinking starts from the X scale and growing from the Y scale; this class always
            // sets both to the same value, so either gives the current size.
            from = this.getScaleX();
            to = LIMITE_SCALE;
        }else{
            from = this.getScaleY();
            to = 1.0f;
        }
        mAnim = ValueAnimator.ofFloat(from,to);
        mAnim.setDuration(200);
        mAnim.setInterpolator(new DecelerateInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setScaleX((float)mAnim.getAnimatedValue());
                setScaleY((float)mAnim.getAnimatedValue());
            }
        });
        // The end listener is added just after start(); with a 200 ms duration, the end callback
        // comes on a later frame and is still received.
        mAnim.start();
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the field lets the next showAnim skip the cancel.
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
