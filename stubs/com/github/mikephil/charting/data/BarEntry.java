// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

/**
 * One bar: x is the slot index, y the bar height.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
