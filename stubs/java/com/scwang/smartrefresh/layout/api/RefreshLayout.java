package com.scwang.smartrefresh.layout.api;

/** Replacement for SmartRefreshLayout 1.x (not served): what a listener may do with the layout. */
public interface RefreshLayout {

    boolean autoRefresh();

    boolean autoLoadMore();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
