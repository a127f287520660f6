/*
 * Labels chart values by truncating the float toward zero and appending a fixed unit suffix, so
 * 12.9 and 12.1 both show as 12.
 */
package com.valbevio.drinkwater.view;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * 格式化视图的
 */

public class YAxisValueFormatter extends ValueFormatter {

    private DecimalFormat mFormat;

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return ((int)value) + "kw·h";
    }

    @Override
    public String getFormattedValue(float value) {
        return ((int)value) + "kw·h";
    }
}
