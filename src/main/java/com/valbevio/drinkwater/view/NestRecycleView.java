/*
 * A RecyclerView that reports a horizontal orientation and can hold a ReboundScrollView. Both
 * touch overrides pass every event to RecyclerView whether or not that scroll view is set, so
 * touch handling matches a plain RecyclerView.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestRecycleView extends RecyclerView {

    private Context mContext;

    private int oritation;

    public int getOritation() {
        return oritation;
    }

    /**
     * The one- and two-argument constructors chain into the three-argument one, which stores the
     * context and sets the orientation.
     */
    public NestRecycleView(Context context) {
        this(context,null);
    }

    public NestRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
        mContext = context;
    }

    public NestRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // HORIZONTAL is RecyclerView's inherited constant, and nothing shown changes the
        // orientation after construction.
        oritation = HORIZONTAL;
    }

    ReboundScrollView mRootScroll;

    public void setRootScroll(ReboundScrollView rootScroll) {
        mRootScroll = rootScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mRootScroll == null){
            return super.dispatchTouchEvent(ev);
        }

        ev.getAction();

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRootScroll == null){
            return super.onTouchEvent(ev);
        }


        return super.onTouchEvent(ev);
    }
}
