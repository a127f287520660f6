// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

/**
 * One chart point: x is the slot index, y the value.
 */
public class Entry {

    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
