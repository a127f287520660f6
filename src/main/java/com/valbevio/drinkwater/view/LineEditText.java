/*
 * An EditText that prepares a grey line paint when inflated; only the two-argument constructor
 * exists, so it must be created with attributes.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
    private Paint linePaint;
    private int paperColor;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
    }
}
