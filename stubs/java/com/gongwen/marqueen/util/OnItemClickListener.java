package com.gongwen.marqueen.util;

import android.view.View;

/** Replacement for MarqueeView (not served): a tap on a marquee item, with its view, data and position. */
public interface OnItemClickListener<T extends View, E> {

    void onItemClickListener(T view, E data, int position);
}
