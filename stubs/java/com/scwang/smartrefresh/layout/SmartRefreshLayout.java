package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Replacement for SmartRefreshLayout 1.x (not served): holds its content; pulling the content down
 * at its top (or calling {@link #autoRefresh()}) asks its listener for a refresh, pulling it up at
 * its end (or {@link #autoLoadMore()}) for more items. Only one of the two runs at a time, until
 * its finish call; after {@link #finishLoadMoreWithNoMoreData()} load-more stays off until the
 * next refresh. Listeners are called on the main thread's next turn.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    /** How far (px) the content must be pulled to start a refresh or a load. */
    private final float mTriggerDistance;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY;
    private float mOffset;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public boolean autoRefresh() {
        if (mRefreshing || mLoading || mRefreshListener == null) {
            return false;
        }
        mRefreshing = true;
        mNoMoreData = false;
        mHandler.post(() -> {
            if (mRefreshing && mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        });
        return true;
    }

    public boolean autoLoadMore() {
        if (!canLoadMore()) {
            return false;
        }
        mLoading = true;
        mHandler.post(() -> {
            if (mLoading && mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            }
        });
        return true;
    }

    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        settle();
        return this;
    }

    public RefreshLayout finishLoadMore() {
        mLoading = false;
        settle();
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    private boolean canLoadMore() {
        return !mRefreshing && !mLoading && !mNoMoreData && mLoadMoreListener != null;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mRefreshing && !mLoading && mRefreshListener != null
                        && (content == null || !content.canScrollVertically(-1))) {
                    mDragging = 1;
                } else if (dy < -mTouchSlop && canLoadMore()
                        && (content == null || !content.canScrollVertically(1))) {
                    mDragging = -1;
                }
                return mDragging != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    return onInterceptTouchEvent(ev);
                }
                // the content follows the finger at half speed, only in the pulled direction
                float offset = (ev.getY() - mDownY) / 2;
                mOffset = mDragging > 0 ? Math.max(0, offset) : Math.min(0, offset);
                View content = content();
                if (content != null) {
                    content.setTranslationY(mOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mTriggerDistance) {
                    if (mDragging > 0) {
                        autoRefresh();
                    } else if (mDragging < 0) {
                        autoLoadMore();
                    }
                }
                mDragging = 0;
                settle();
                return true;
            default:
                return mDragging != 0;
        }
    }

    /** Moves the content back in place. */
    private void settle() {
        mOffset = 0;
        View content = content();
        if (content != null && content.getTranslationY() != 0) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }
}
