/*
 * A LinearLayout that closes the soft keyboard when the user touches outside every registered view
 * while one of them holds focus. addCheckView registers views and hooks their focus changes to
 * switch canTouchContainer. dispatchTouchEvent checks that flag on every event and, for a touch
 * outside all registered views, drops it and calls dealTouch to clear focus and hide the keyboard.
 * The flag is turned back on 100 ms later through mHandler, on the thread that built the layout.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.valbevio.drinkwater.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class InputMethodLinearLayout extends LinearLayout {
    /**
     * Used by dealTouch to hide the keyboard.
     */
    private Context mContext;
    private OnTouchListener onTouchListener;

    public InputMethodLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public InputMethodLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public InputMethodLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Views kept in registration order; the hit test and focus checks walk all of them.
     */
    List<View> mCheckView = new ArrayList<>();
    private boolean canTouchContainer = true; // 是否可以容器获取手势

    public void setCanTouchContainer(boolean canTouchContainer) {
        this.canTouchContainer = canTouchContainer;
    }

    Handler mHandler = new Handler();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        if (!canTouchContainer) {
            boolean dispatchSelf = true;
            for (int i = 0; i < mCheckView.size(); i ++) {
                int[] l = {0, 0};
                View v = mCheckView.get(i);
                v.getLocationOnScreen(l);
                // Rects come from screen positions so they compare with the raw screen coordinates
                // of the event.
                int left = l[0],top = l[1],right = left + v.getWidth(),bottom = top + v.getHeight();
                Rect rect = new Rect(left,top,right,bottom);
                if (rect.contains(x, y)) {
                    dispatchSelf = false;
                }
            }

            if (dispatchSelf) {
                    dealTouch();
                // Returning false drops the event; for a press, the rest of that gesture is then
                // not delivered here either.
                return false;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private void dealTouch() {
        for (int i = 0; i < mCheckView.size(); i ++) {
            View v = mCheckView.get(i);
            boolean hasFocus = v.hasFocus();
            if (hasFocus) {
                v.clearFocus();
                SystemUtils.hideInputMethod(mContext,v);
                // The container is unblocked only after a short delay, so the rest of the gesture
                // that triggered the hide is not handled as a new touch.
                mHandler.postDelayed(() -> {
                    canTouchContainer = true;
                },100);
            }
        }
    }

    public void addCheckView(View et) {
        mCheckView.add(et);
        // Replaces any focus listener already set on the view.
        et.setOnFocusChangeListener((view, b) -> {
            // Gaining focus blocks container touch; it comes back once no registered view has focus.
            if(b) canTouchContainer = false;
            else mHandler.postDelayed(() -> {
                if (!hasFocusedCheckView()) canTouchContainer = true;
            },100);
        });
    }

    private boolean hasFocusedCheckView() {
        for (int i = 0; i < mCheckView.size(); i ++) {
            if (mCheckView.get(i).hasFocus()) return true;
        }
        return false;
    }

    /**
     * Takes the nested interface type, so it overloads View.setOnTouchListener rather than
     * replacing it.
     */
    public void setOnTouchListener(InputMethodLinearLayout.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public interface OnTouchListener {
        void onTouch(int a);
    }
}
