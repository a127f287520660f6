package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same rebounding scroll view as SpringScrollView, under the name NestRecycleView uses.
 */
public class ReboundScrollView extends SpringScrollView {

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
