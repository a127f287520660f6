// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

/**
 * The data set a chart shows and the size of its value labels (dp).
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final T mDataSet;
    private float mValueTextSize = 10f;

    public ChartData(T dataSet) {
        mDataSet = dataSet;
    }

    public T getDataSet() {
        return mDataSet;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
