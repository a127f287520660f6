/*
 * A LinearLayout whose children receive touches only while the intercept flag is off;
 * setIntercept(true) makes onInterceptTouchEvent claim every event for this layout.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SwiperPageLayout extends LinearLayout {

    boolean bIntercept = false;

    private int count = 0;

    public SwiperPageLayout(Context context) {
        super(context);
    }

    public SwiperPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwiperPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean bIntercept) {
        this.bIntercept = bIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The event itself is not inspected, so a flag change made mid-gesture applies from the
        // next event.
        return bIntercept;
    }
}
