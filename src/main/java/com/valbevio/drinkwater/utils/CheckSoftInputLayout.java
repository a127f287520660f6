package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the chat screen, which resizes when the soft input shows.
 */
public class CheckSoftInputLayout extends RelativeLayout {

    public CheckSoftInputLayout(Context context) {
        super(context);
    }

    public CheckSoftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
