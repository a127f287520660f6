package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same round network image as NetRoundImageView, under the name some screens use.
 */
public class RoundNetImageView extends NetRoundImageView {

    public RoundNetImageView(Context context) {
        super(context);
    }

    public RoundNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
