package com.valbevio.drinkwater.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water level view: fills its bottom part up to the progress value (0-100) in the colour of the
 * chosen scene, optionally with a few bubbles in the water. Nothing is drawn until painting is
 * enabled.
 */
public class AlkWaveLoadingView extends View {

    /** Pale blues, so the texts laid over the water (the home tab's total, in #1E88E5) stay readable. */
    private static final int[] SENCE_COLORS = {Color.rgb(0xE8, 0xF4, 0xFE), Color.rgb(0xE3, 0xF2, 0xFE),
            Color.rgb(0xDD, 0xED, 0xFB)};

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress = 50;
    private boolean bPaint = false;
    private boolean bBubble = false;

    public AlkWaveLoadingView(Context context) {
        this(context, null);
    }

    public AlkWaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(SENCE_COLORS[0]);
        mBubblePaint.setColor(Color.WHITE);
        mBubblePaint.setAlpha(120);
    }

    public void setSence(int sence) {
        mPaint.setColor(SENCE_COLORS[sence % SENCE_COLORS.length]);
        invalidate();
    }

    public void enablePaint(boolean enable) {
        bPaint = enable;
        invalidate();
    }

    public void setBubbleDraw(boolean draw) {
        bBubble = draw;
        invalidate();
    }

    public void setProgressValue(int progress) {
        mProgress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!bPaint) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float top = h - h * mProgress / 100f;
        canvas.drawRect(0, top, w, h, mPaint);
        if (bBubble && mProgress > 0) {
            float r = Math.min(w, h) / 30f;
            float waterHeight = h - top;
            canvas.drawCircle(w * 0.3f, top + waterHeight * 0.7f, r, mBubblePaint);
            canvas.drawCircle(w * 0.55f, top + waterHeight * 0.4f, r * 0.7f, mBubblePaint);
            canvas.drawCircle(w * 0.75f, top + waterHeight * 0.8f, r * 1.2f, mBubblePaint);
        }
    }
}
