// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components).
package com.github.mikephil.charting.components;

/**
 * Chart description text and its offsets; kept, not drawn.
 */
public class Description {

    private String mText = "";
    private float mXOffset;
    private float mYOffset;

    public void setText(String text) {
        mText = text;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }
}
