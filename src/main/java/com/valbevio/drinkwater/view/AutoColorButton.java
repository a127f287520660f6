/*
 * A TextView used as a button that fades its background between a normal color and a highlight
 * color taken from the colorbutton styleable attributes. onTouchEvent starts a 200 ms ARGB
 * animation toward the highlight color on press and back to the normal color on release or cancel,
 * then hands the event to TextView. Only the two-argument constructor reads the colors; with the
 * other constructors both stay 0, so both animations run between two 0 values.
 */
package com.valbevio.drinkwater.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valbevio.drinkwater.R;

import java.util.Timer;

public class AutoColorButton extends TextView {

    private static final int TURN_BIG = 1;
    private static final int TURN_SMALL = 0;
    //缩放极限值
    private float LIMITE_SCALE = 0.85F;

    // 缩放梯度
    private float STEP = 0.035F;
    private Timer mTimer;
    private int mNColor;
    private int mHColor;

    public AutoColorButton(Context context) {
        super(context);
    }

    public AutoColorButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes 0 and 1 of the styleable array are read as the normal and highlight colors, each
        // defaulting to 0 when unset; the array is recycled once both are read.
        TypedArray mType = context.obtainStyledAttributes(attrs, R.styleable.colorbutton);
        mNColor = mType.getColor(0, 0);
        mHColor =  mType.getColor(1, 0);
        mType.recycle();
        // Shows the normal color first, so the first press fades from the color already on screen.
        setBackgroundColor(mNColor);
        Log.d("easySender", mNColor+" , "+mHColor);
    }

    public AutoColorButton(Context context, AttributeSet defStyleAttr, int attrs) {
        super(context, defStyleAttr, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showAnim(mNColor, mHColor);
                break;

            case MotionEvent.ACTION_UP:
                Log.i("easySender", "ElasticImageView ACTION_UP");
                showAnim( mHColor, mNColor);
                break;

            // 当因意外而被取消时，不缩放
            case MotionEvent.ACTION_CANCEL:
                Log.i("easySender", "ElasticImageView ACTION_CANCEL");
                showAnim( mHColor, mNColor);
                // A cancelled gesture also resets scale to 1 on both axes, besides fading back to
                // the normal color.
                this.setScaleX(1.0F);
                this.setScaleY(1.0F);
                break;
        }
        // TextView's result decides whether later events of this gesture reach the view; if it
        // returns false on ACTION_DOWN, the release fade never runs.
        return super.onTouchEvent(event);
    }

    private void showAnim(int sColor, int eColor){
        // ObjectAnimator calls setBackgroundColor through the "backgroundColor" property, and
        // ArgbEvaluator blends each channel separately, so midway frames are real mixes of the two
        // colors rather than raw integer midpoints.
        ValueAnimator colorAnim = ObjectAnimator.ofInt(this, "backgroundColor", sColor, eColor);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setDuration(200);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        colorAnim.start();
    }
}
