package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Replacement for SmartRefreshLayout 1.x (not served): more items were asked for. */
public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
