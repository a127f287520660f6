// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components).
package com.github.mikephil.charting.components;

/**
 * Holds the legend form a data set is given; the chart draws no legend.
 */
public class Legend {

    public enum LegendForm {
        NONE
    }
}
