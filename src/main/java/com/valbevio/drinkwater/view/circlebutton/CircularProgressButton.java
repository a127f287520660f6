package com.valbevio.drinkwater.view.circlebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that shows a progress (0-100) as a ring drawn around its centre; at 0 it is a plain
 * button.
 */
public class CircularProgressButton extends AppCompatButton {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private int mProgress = 0;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress > 0) {
            float r = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
            mRect.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
            canvas.drawArc(mRect, -90, 360f * Math.min(mProgress, 100) / 100f, false, mPaint);
        }
    }
}
