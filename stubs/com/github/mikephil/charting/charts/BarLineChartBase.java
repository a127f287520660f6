// Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting.charts).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * A plain chart view: one slot per x index, the left y axis from its minimum to the largest value,
 * x labels from the x axis formatter and value labels from the data set's formatter. Subclasses
 * draw the series itself.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    private T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private Description mDescription = new Description();
    private boolean mTouchEnabled = true;
    private boolean mScaleEnabled = true;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    /** Content area and value range of the last draw. */
    protected float mContentLeft, mContentTop, mContentRight, mContentBottom;
    private float mMinX, mSlot, mMinY, mMaxY;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float xPos(float x) {
        return mContentLeft + (x - mMinX + 0.5f) * mSlot;
    }

    protected float yPos(float y) {
        return mContentBottom - (y - mMinY) / (mMaxY - mMinY) * (mContentBottom - mContentTop);
    }

    protected float slotWidth() {
        return mSlot;
    }

    protected abstract void drawSeries(Canvas canvas, DataSet<? extends Entry> dataSet);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        DataSet<? extends Entry> dataSet = mData.getDataSet();
        List<? extends Entry> entries = dataSet.getEntries();
        if (entries.isEmpty()) {
            return;
        }

        float minX = entries.get(0).getX();
        float maxX = minX;
        float maxY = mAxisLeft.getAxisMinimum();
        for (Entry entry : entries) {
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
            maxY = Math.max(maxY, entry.getY());
        }
        mMinX = minX;
        mMinY = mAxisLeft.getAxisMinimum();
        mMaxY = maxY > mMinY ? maxY + (maxY - mMinY) * 0.15f : mMinY + 1;

        float valueTextSize = mData.getValueTextSize() * mDensity;
        float xTextSize = mXAxis.getTextSize() * mDensity;
        float yTextSize = mAxisLeft.getTextSize() * mDensity;
        boolean drawYLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabels();
        boolean drawXLabels = mXAxis.isEnabled() && mXAxis.isDrawLabels();
        int yLabels = Math.max(2, mAxisLeft.getLabelCount());

        mPaint.setTextSize(yTextSize);
        float yLabelWidth = 0;
        if (drawYLabels) {
            for (int i = 0; i < yLabels; i++) {
                yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yLabel(i, yLabels)));
            }
            yLabelWidth += 4 * mDensity;
        }
        mContentLeft = getPaddingLeft() + yLabelWidth;
        mContentRight = getWidth() - getPaddingRight();
        mContentTop = getPaddingTop() + valueTextSize + 4 * mDensity;
        mContentBottom = getHeight() - getPaddingBottom() - (drawXLabels ? xTextSize * 1.6f : 0);
        mSlot = (mContentRight - mContentLeft) / ((int) (maxX - minX) + 1);

        if (mAxisLeft.isEnabled()) {
            for (int i = 0; i < yLabels; i++) {
                float value = mMinY + (mMaxY - mMinY) * i / (yLabels - 1);
                if (mAxisLeft.isDrawGridLines()) {
                    mPaint.setColor(Color.LTGRAY);
                    mPaint.setStrokeWidth(mDensity);
                    canvas.drawLine(mContentLeft, yPos(value), mContentRight, yPos(value), mPaint);
                }
                if (drawYLabels) {
                    mPaint.setColor(mAxisLeft.getTextColor());
                    mPaint.setTextSize(yTextSize);
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(yLabel(i, yLabels), mContentLeft - 4 * mDensity, yPos(value) + yTextSize / 3, mPaint);
                }
            }
            if (mAxisLeft.isDrawAxisLine()) {
                drawAxisLine(canvas, mAxisLeft, mContentLeft, mContentTop, mContentLeft, mContentBottom);
            }
        }

        if (mXAxis.isEnabled()) {
            ValueFormatter formatter = formatterOf(mXAxis.getValueFormatter());
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int x = (int) minX; x <= (int) maxX; x++) {
                if (mXAxis.isDrawGridLines()) {
                    mPaint.setColor(Color.LTGRAY);
                    mPaint.setStrokeWidth(mDensity);
                    canvas.drawLine(xPos(x), mContentTop, xPos(x), mContentBottom, mPaint);
                }
                if (drawXLabels) {
                    mPaint.setColor(mXAxis.getTextColor());
                    mPaint.setTextSize(xTextSize);
                    canvas.drawText(formatter.getAxisLabel(x, mXAxis), xPos(x), mContentBottom + xTextSize * 1.3f, mPaint);
                }
            }
            if (mXAxis.isDrawAxisLine()) {
                drawAxisLine(canvas, mXAxis, mContentLeft, mContentBottom, mContentRight, mContentBottom);
            }
        }

        drawSeries(canvas, dataSet);

        ValueFormatter valueFormatter = formatterOf(dataSet.getValueFormatter());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(valueTextSize);
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            mPaint.setColor(dataSet.getValueTextColor(i));
            canvas.drawText(valueFormatter.getFormattedValue(entry.getY()), xPos(entry.getX()),
                    yPos(entry.getY()) - 4 * mDensity, mPaint);
        }
    }

    private String yLabel(int index, int count) {
        float value = mMinY + (mMaxY - mMinY) * index / (count - 1);
        return formatterOf(mAxisLeft.getValueFormatter()).getAxisLabel((int) value, mAxisLeft);
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float startX, float startY, float stopX, float stopY) {
        mPaint.setColor(axis.getAxisLineColor());
        mPaint.setStrokeWidth(axis.getAxisLineWidth() * mDensity);
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    private static ValueFormatter formatterOf(ValueFormatter formatter) {
        return formatter != null ? formatter : DEFAULT_FORMATTER;
    }
}
