// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components).
package com.github.mikephil.charting.components;

/**
 * A y axis; the chart draws the left one and its labels.
 */
public class YAxis extends AxisBase {
}
