/*
 * ScrollView that passes each scroll position change to an optional listener, letting callers
 * react to the scroll offset.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AlkScrollView extends ScrollView {
    /**
     * Receives the view, then the new x and y scroll offsets, then the previous ones, in pixels.
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView,
                             int x, int y, int oldx, int oldy);
    }

    /**
     * Stays null until setScrollViewListener is called; setting it to null stops the forwarding.
     */
    private ScrollViewListener scrollViewListener = null;

    public AlkScrollView(Context context) {
        super(context);
    }

    public AlkScrollView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);

    }

    public AlkScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 将滚动位置的变化转发给 ScrollViewListener
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so its own scroll handling is done before the listener sees
        // the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }


}
