// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

/**
 * Data for a LineChart.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet dataSet) {
        super(dataSet);
    }
}
