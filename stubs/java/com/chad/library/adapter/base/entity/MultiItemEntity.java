package com.chad.library.adapter.base.entity;

/** Replacement for BaseRecyclerViewAdapterHelper 2 (not served): an item that names its view type. */
public interface MultiItemEntity {

    int getItemType();
}
