package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one content view. Pulling the content down at its top (or up at its bottom) past a
 * threshold holds it there with a spinner and calls the listener's onRefresh (or onLoadMore) until
 * refreshFinish (or loadmoreFinish) springs it back. Each direction must be enabled and allowed by
 * the listener's canRefresh / canOnLoadMore.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);

        boolean canOnLoadMore();

        boolean canRefresh();
    }

    public interface TouchCallback {
        void onTouch();
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private OnRefreshListener mListener;
    private TouchCallback mTouchCallback;
    private boolean bPullDownEnable = true;
    private boolean bPullUpEnable = true;
    private boolean bShowLoadMoreView = true;
    private int mState = STATE_NONE;
    private float mDownY;
    private int mTouchSlop;
    private int mThreshold;
    private View mContent;
    private ProgressBar mRefreshView;
    private ProgressBar mLoadMoreView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mRefreshView = new ProgressBar(getContext());
        mRefreshView.setVisibility(INVISIBLE);
        addView(mRefreshView, new LayoutParams(mThreshold, mThreshold, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mLoadMoreView = new ProgressBar(getContext());
        mLoadMoreView.setVisibility(INVISIBLE);
        addView(mLoadMoreView, new LayoutParams(mThreshold, mThreshold, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnPullRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setTouchCallback(TouchCallback callback) {
        mTouchCallback = callback;
    }

    public void setPullDownEnable(boolean enable) {
        bPullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        bPullUpEnable = enable;
    }

    public void hideLoadMoreView() {
        bShowLoadMoreView = false;
        mLoadMoreView.setVisibility(GONE);
    }

    /**
     * Ends a refresh; result is 0 on success.
     */
    public void refreshFinish(int result) {
        finish();
    }

    /**
     * Ends a load-more; result is 0 on success.
     */
    public void loadmoreFinish(int result) {
        finish();
    }

    private void finish() {
        mState = STATE_NONE;
        mRefreshView.setVisibility(INVISIBLE);
        if (bShowLoadMoreView) {
            mLoadMoreView.setVisibility(INVISIBLE);
        }
        if (mContent != null) {
            mContent.animate().translationY(0).setDuration(200).start();
        }
    }

    private boolean canPullDown() {
        return bPullDownEnable && mContent != null && !mContent.canScrollVertically(-1)
                && (mListener == null || mListener.canRefresh());
    }

    private boolean canPullUp() {
        return bPullUpEnable && mContent != null && !mContent.canScrollVertically(1)
                && (mListener == null || mListener.canOnLoadMore());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                if (mTouchCallback != null) {
                    mTouchCallback.onTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NONE) {
                    break;
                }
                if (startPull(ev.getY() - mDownY)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startPull(float dy) {
        if (dy > mTouchSlop && canPullDown()) {
            mState = STATE_PULL_DOWN;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mState = STATE_PULL_UP;
        }
        return mState == STATE_PULL_DOWN || mState == STATE_PULL_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState == STATE_NONE) {
            // Reached when the content does not take the touch itself.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startPull(ev.getY() - mDownY)) {
                return super.onTouchEvent(ev);
            }
        }
        if (mState != STATE_PULL_DOWN && mState != STATE_PULL_UP) {
            return super.onTouchEvent(ev);
        }
        float dy = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_PULL_DOWN) {
                    mContent.setTranslationY(Math.max(dy, 0));
                    mRefreshView.setVisibility(VISIBLE);
                } else {
                    mContent.setTranslationY(Math.min(dy, 0));
                    if (bShowLoadMoreView) {
                        mLoadMoreView.setVisibility(VISIBLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_PULL_DOWN && dy >= mThreshold) {
                    mState = STATE_REFRESHING;
                    mContent.animate().translationY(mThreshold).setDuration(200).start();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (mState == STATE_PULL_UP && -dy >= mThreshold) {
                    mState = STATE_LOADING;
                    mContent.animate().translationY(-mThreshold).setDuration(200).start();
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else {
                    finish();
                }
                return true;
        }
        return true;
    }
}
