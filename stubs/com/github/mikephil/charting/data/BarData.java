// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

/**
 * Data for a BarChart.
 */
public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet dataSet) {
        super(dataSet);
    }
}
