package com.scwang.smartrefresh.layout.api;

/** Replacement for SmartRefreshLayout 1.x (not served): the layout as its listeners receive it. */
public interface RefreshLayout {
}
