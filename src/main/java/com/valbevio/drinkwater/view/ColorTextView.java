/*
 * A TextView whose setAnimColor fades the background from its current color to a new one over 200
 * ms. A start color can only be read from a ColorDrawable, so the fade runs only in that case. For
 * any other background, or if building or starting the animator throws, the new color is set at
 * once.
 */
package com.valbevio.drinkwater.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Title 带动画的文字
 */

public class ColorTextView extends TextView {

    private static final int BLUE = 0xff8080ff;
    private static final int RED = 0xffff8080;
    private static final int GREEN = 0xff80ff80;
    private static final int CYAN = 0xff80ffff;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimColor(int color){
        Drawable bc = getBackground();
        if (bc instanceof ColorDrawable){
            try {
                ValueAnimator an = ObjectAnimator.ofInt(
                        this, "backgroundColor", ((ColorDrawable)bc).getColor(), color);
                an.setDuration(200);
                an.setEvaluator(new ArgbEvaluator());     //ofInt 需要 ArgbEvaluator来过渡颜色
                // A repeat count of 0 plays the fade once.
                an.setRepeatCount(0);
                an.start();
            }catch (Exception e){
                setBackgroundColor(color);
            }
        }else{
            setBackgroundColor(color);
        }
    }


}
