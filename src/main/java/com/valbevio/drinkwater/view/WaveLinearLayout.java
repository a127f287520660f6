/*
 * Draws a ripple circle under the finger on top of a LinearLayout's content. DOWN starts a short
 * grow-and-fade-in, MOVE makes the circle follow the finger, and UP or CANCEL start a longer
 * expansion that peaks and then fades out. Both animators write the shared alpha and radius fields
 * that onDraw reads. Each start cancels the other animator, so only one drives those fields. The
 * radius is scaled from the width captured in onLayout.
 */
package com.valbevio.drinkwater.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.valbevio.drinkwater.utils.LogUtils;

/**
 * 带涟漪效果的布局
 *
 */

public class WaveLinearLayout extends LinearLayout {

    //半径
    private int mRadius;
    //透明度
    private int mAlpha;
    //当前按的点的位置
    private int mCurX, mCurY;
    //控件宽
    private int mWidth;
    //画笔
    private Paint mPaint;
    //色值
    private int mWaveColor;
    //动画
    ValueAnimator mDownAnim;
    //动画
    ValueAnimator mUpAnim;
    private Context mContext;
    //是否释放
    private boolean isRelease = false;

    public WaveLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public WaveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mPaint = new Paint();
        // mWaveColor has no initializer, so it is still 0 here and the paint keeps its default
        // color until setWaveColor is called.
        if (mWaveColor != 0)
            mPaint.setColor(mContext.getResources().getColor(mWaveColor));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setWaveColor(int color) {
        mWaveColor = color;
        // The argument is treated as a color resource id and resolved through resources, not used
        // as a packed color value.
        mPaint.setColor(mContext.getResources().getColor(mWaveColor));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MOVE and UP reach this method only if super.onTouchEvent consumed the DOWN, as it does
        // when the layout is clickable.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("WaveLinearLayout", "WaveLinearLayout ACTION_DOWN");
                mCurX = (int) event.getX();
                mCurY = (int) event.getY();
                showDownAnim();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("WaveLinearLayout", "WaveLinearLayout ACTION_MOVE");
                mCurX = (int) event.getX();
                mCurY = (int) event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("WaveLinearLayout", "WaveLinearLayout ACTION_UP");
                showUpAnim();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("WaveLinearLayout", "WaveLinearLayout ACTION_CANCEL");
                showUpAnim();
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Kept for the animators, which size the circle as a fraction of this width.
        mWidth = getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAlpha(mAlpha);
        // Before the first touch, alpha and radius are both 0, so the circle is fully transparent.
        canvas.drawCircle(mCurX, mCurY, mRadius, mPaint);
    }

    /**
     * 按下去的涟漪动画
     */
    private void showDownAnim() {
        // Cancelling both animators first stops an older update listener from overwriting the
        // fields this one sets.
        if (mDownAnim != null) {
            mDownAnim.cancel();
            mDownAnim = null;
        }
        if (mUpAnim != null) {
            mUpAnim.cancel();
            mUpAnim = null;
        }

        mDownAnim = ValueAnimator.ofFloat(0f, 1f);
        mDownAnim.setDuration(300);
        mDownAnim.setInterpolator(new DecelerateInterpolator());
        mDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mAlpha = (int) ((float) valueAnimator.getAnimatedValue() * 255);
                // Both values follow the same decelerating fraction: for a 400 px width the circle
                // reaches radius 100 and full opacity at 300 ms.
                mRadius = (int) ((float) valueAnimator.getAnimatedValue() * mWidth * 0.25f);
                invalidate();
            }
        });
        mDownAnim.start();
        mDownAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mDownAnim = null;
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
     * 抬起来的涟漪扩散动画
     */
    private void showUpAnim() {
        if (mUpAnim != null) {
            mUpAnim.cancel();
            mUpAnim = null;
        }
        if (mDownAnim != null) {
            mDownAnim.cancel();
            mDownAnim = null;
        }

        // Captured so the expansion continues from wherever the down animation stopped, even on an
        // early release.
        final int start_alpha = mAlpha;
        final int start_radius = mRadius;

        LogUtils.d("alpha start --> " + start_alpha);

        mUpAnim = ValueAnimator.ofFloat(0f, 1f);
        mUpAnim.setDuration(800);
        mUpAnim.setInterpolator(new DecelerateInterpolator());
        mUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // chg spans (255 - start) steps up plus 255 steps down, so alpha climbs to 255 and
                // then falls to 0. With start 155 the span is 355; at fraction 0.5, chg is 177,
                // past the 100-step climb, so alpha is 255 - 77 = 178; at fraction 1 it ends at 0.
                int chg = (int) ((float) valueAnimator.getAnimatedValue() * (255 - start_alpha + 255));
                if (chg < (255 - start_alpha)) {
                    mAlpha = start_alpha + chg;
                } else {
                    mAlpha = 255 - (chg - (255 - start_alpha));
                }
                LogUtils.d("alpha change --> " + chg);
                // The radius moves linearly with the fraction, from its start value to half the
                // width, e.g. 100 to 200 px on a 400 px layout.
                mRadius = start_radius + (int) ((float) valueAnimator.getAnimatedValue() * (mWidth * 0.5 - start_radius));
                invalidate();
            }
        });
        mUpAnim.start();
        mUpAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mUpAnim = null;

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
