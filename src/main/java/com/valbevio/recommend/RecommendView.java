package com.valbevio.recommend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app-recommendation section of the Me tab: a titled vertical list. The app has no source of
 * recommendations here, so only the title is shown.
 */
public class RecommendView extends LinearLayout {

    private TextView mTitle;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setText("应用推荐");
        mTitle.setTextSize(15);
        mTitle.setTextColor(Color.BLACK);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mTitle.setPadding(padding, padding, padding, padding);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void hideTitle() {
        mTitle.setVisibility(GONE);
    }

    /**
     * colorRes is a colour resource id.
     */
    public void setTitleColor(int colorRes) {
        mTitle.setTextColor(getResources().getColor(colorRes));
    }
}
