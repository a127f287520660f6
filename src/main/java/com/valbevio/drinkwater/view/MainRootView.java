/*
 * A RelativeLayout whose interception of child touches is switched by setIntercept. When on, touch
 * events stop going to children and go to this layout's own onTouchEvent; it starts off.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MainRootView extends RelativeLayout{
    boolean bIntercept = false;

    public MainRootView(Context context) {
        super(context);
    }

    public MainRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setIntercept(boolean bIntercept){
        this.bIntercept = bIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
         // Intercepting from a press routes the whole gesture here; turning it on mid-gesture
         // sends ACTION_CANCEL to the child that had it.
         return bIntercept;
    }
}
