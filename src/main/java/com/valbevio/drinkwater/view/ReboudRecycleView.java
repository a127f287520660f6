package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * RecyclerView that bounces back when dragged past its first or last item. The bounce is set up
 * when a layout manager is given, in that manager's orientation.
 */
public class ReboudRecycleView extends RecyclerView {

    public ReboudRecycleView(Context context) {
        super(context);
    }

    public ReboudRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.HORIZONTAL
                    ? OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL
                    : OverScrollDecoratorHelper.ORIENTATION_VERTICAL;
            OverScrollDecoratorHelper.setUpOverScroll(this, orientation);
        }
    }
}
