package com.valbevio.drinkwater.view;

import android.animation.ValueAnimator;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Makes one character jump once: after index * charDelay ms it rises by waveHeight of the text's
 * ascent and falls back within half of duration. Spans on consecutive characters make a wave.
 */
public class JumpingSpan extends MetricAffectingSpan implements ValueAnimator.AnimatorUpdateListener {

    private final WeakReference<TextView> mTextView;
    private final float mWaveHeight;
    private int mShift = 0;

    public JumpingSpan(TextView textView, int duration, int index, int charDelay, float waveHeight) {
        mTextView = new WeakReference<>(textView);
        mWaveHeight = waveHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        animator.setDuration(duration / 2);
        animator.setStartDelay((long) index * charDelay);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        TextView view = mTextView.get();
        if (view == null) {
            animation.cancel();
            return;
        }
        mShift = (int) ((float) animation.getAnimatedValue() * mWaveHeight * view.getPaint().ascent());
        view.invalidate();
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift += mShift;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += mShift;
    }
}
