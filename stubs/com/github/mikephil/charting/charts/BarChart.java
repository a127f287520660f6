// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Draws one filled bar per entry, 85% of its slot wide.
 */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas, DataSet<? extends Entry> dataSet) {
        float half = slotWidth() * 0.85f / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(dataSet.getColor());
        for (Entry entry : dataSet.getEntries()) {
            float x = xPos(entry.getX());
            canvas.drawRect(x - half, yPos(entry.getY()), x + half, mContentBottom, mPaint);
        }
    }
}
