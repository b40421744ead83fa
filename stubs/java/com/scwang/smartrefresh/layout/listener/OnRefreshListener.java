package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Replacement for SmartRefreshLayout 1.x (not served): a refresh was asked for. */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
