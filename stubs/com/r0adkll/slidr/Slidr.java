// Stand-in for Slidr (com.r0adkll.slidr), which no registry serves: a plain swipe-to-close. The screen follows a
// rightward swipe and the activity finishes when the swipe ends past a third of the screen's width.
package com.r0adkll.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Attaching wraps the window's content in a panel that watches every touch before the views below get it.
 */
public final class Slidr {

    private Slidr() {
    }

    public static void attach(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SwipePanel panel = new SwipePanel(activity);
        panel.addView(content);
        decor.addView(panel, 0);
    }

    private static final class SwipePanel extends FrameLayout {
        private final Activity mActivity;
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private boolean mSliding;

        SwipePanel(Activity activity) {
            super(activity);
            mActivity = activity;
            mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            float dx = event.getX() - mDownX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mSliding = false;
                    super.dispatchTouchEvent(event);
                    return true;   // the rest of the gesture comes here even when no view takes it
                case MotionEvent.ACTION_MOVE:
                    if (!mSliding && dx > mTouchSlop && dx > 2 * Math.abs(event.getY() - mDownY)) {
                        mSliding = true;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);   // the views below lose the gesture
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mSliding) {
                        getChildAt(0).setTranslationX(Math.max(0, dx));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mSliding) {
                        mSliding = false;
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                            mActivity.finish();
                        } else {
                            getChildAt(0).setTranslationX(0);
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
