/*
 * Lets a scrolling container's single child be dragged past the top or bottom edge and springs it
 * back on release. onScrollChanged keeps two edge flags current, and onFinishInflate caches the
 * first child. onTouchEvent uses both: DOWN saves the child's laid-out bounds, MOVE lays the child
 * out again, offset by half the finger travel, while an edge flag is set, and UP animates it back
 * and restores the saved bounds. Every event is still passed on to the parent's scroll handling.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class SpringScrollView extends NestedScrollView {

    /**
     * Holds the child bounds from before a drag. Empty means nothing is saved, so DOWN takes new
     * bounds and UP clears them.
     */
    private Rect normal = new Rect();// 矩形(这里只是个形式,只是用于判断是否需要动画.)
    private boolean isScrolledToTop = true;// 顶部判断
    private boolean isScrolledToBottom;// 底部判断
    private boolean bTouchStart = false;//手指是否按下
    private View mInner;// 子view
    private Context mContext;
    float currentY = 0;//当前手指所在y
    float distanceY = 0;//手指y位移量
    private boolean canPullDown = true;//是否可以下拉
    private boolean canPullUp = true;//是否可以上拉

    private boolean bAnimate; //是否要动画

    public SpringScrollView(Context context) {
        super(context);
        mContext = context;
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SpringScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setCanPullDown(boolean pullDown) {
        canPullDown = pullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The bottom case holds only when the scroll offset plus the height inside the padding
        // equals the child's height exactly, e.g. scrollY 600, height 1000, no padding, child
        // height 1600.
        if (getScrollY() == 0) {
            isScrolledToTop = true;
            isScrolledToBottom = false;
        } else if (getScrollY() + getHeight() - getPaddingTop()
                - getPaddingBottom() == getChildAt(0).getHeight()) {

            isScrolledToTop = false;
            isScrolledToBottom = true;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = false;
        }
    }

    /**
     * 布局加载完成后回调
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The cast needs the first child to be a ViewGroup, and onTouchEvent relies on mInner
            // having been set here.
            mInner = (ViewGroup) getChildAt(0);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentY = ev.getY();
                bAnimate = true;
                bTouchStart = true;
                // Saving bounds only when none are held keeps the resting position if a new DOWN
                // arrives while the child is still offset.
                if (normal.isEmpty()) {
                    normal.set(mInner.getLeft(), mInner.getTop(), mInner.getRight(), mInner.getBottom());
                }
                break;
            case MotionEvent.ACTION_UP://距离停止伴随一个回弹
                if (bAnimate && bTouchStart) {
                    distanceY = 0;
                    bTouchStart = false;
                    // 开启动画
                    TranslateAnimation ta = new TranslateAnimation(0, 0, mInner.getTop() - normal.top, 0);
                    ta.setDuration(300);
                    mInner.startAnimation(ta);

                    // 设置回到正常的布局位置
                    mInner.layout(normal.left, normal.top, normal.right, normal.bottom);

                    // Clearing lets the next DOWN save fresh bounds.
                    normal.setEmpty();

                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (bTouchStart) {
                    // A positive difference means the finger moved up; when that direction is
                    // disabled, the drag stops and spring-back runs on release only if the child
                    // is still displaced.
                    if ((currentY - ev.getY()) > 0 && !canPullUp) {
                        distanceY = 0;
                        bAnimate = mInner.getTop() != normal.top;
                        break;
                    } else if ((currentY - ev.getY()) < 0 && !canPullDown) {
                        distanceY = 0;
                        bAnimate = mInner.getTop() != normal.top;
                        break;
                    }
                    // Positive when the finger has moved up since DOWN. currentY is not updated on
                    // MOVE, so this is the total travel of the gesture.
                    distanceY = currentY - ev.getY();
                    if (isScrolledToTop || isScrolledToBottom) {
                        // The cast binds before the division, so the offset is half the travel
                        // rounded toward zero. A move down from 500 to 561 gives distanceY -61,
                        // (int) -61 / 2 = -30, and the child sits 30 px lower.
                        mInner.layout(mInner.getLeft(), normal.top - (int) distanceY / 2,
                                mInner.getRight(), normal.bottom - (int) distanceY / 2);
                    }
                }

                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }


}
