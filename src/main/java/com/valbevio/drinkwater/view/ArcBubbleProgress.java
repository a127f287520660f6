package com.valbevio.drinkwater.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress (0-100): a grey track with an arc of the progress from the top, clockwise. When the
 * bubble is shown, a dot marks the arc's end.
 */
public class ArcBubbleProgress extends View {

    private Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private int mProgress = 0;
    private boolean bShowBubble = false;

    public ArcBubbleProgress(Context context) {
        this(context, null);
    }

    public ArcBubbleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        mBubblePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void showBubble(boolean show) {
        bShowBubble = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mArcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        mRect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        float sweep = 360f * Math.min(mProgress, 100) / 100f;
        canvas.drawArc(mRect, -90, sweep, false, mArcPaint);
        if (bShowBubble) {
            double angle = Math.toRadians(sweep - 90);
            float cx = mRect.centerX() + (float) (mRect.width() / 2 * Math.cos(angle));
            float cy = mRect.centerY() + (float) (mRect.height() / 2 * Math.sin(angle));
            canvas.drawCircle(cx, cy, stroke, mBubblePaint);
        }
    }
}
