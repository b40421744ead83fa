package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for MarqueeView (not served): turns each data item into the view a
 * {@link MarqueeView} flips through.
 */
public abstract class MarqueeFactory<T extends View, E> {

    private final List<E> mDatas = new ArrayList<>();
    private final List<T> mViews = new ArrayList<>();
    private MarqueeView<T, E> mMarqueeView;

    /** The context is the subclass's to use for its views. */
    public MarqueeFactory(Context context) {
    }

    /** The view of one item. */
    public abstract T generateMarqueeItemView(E data);

    /** Replaces the items; the attached marquee shows the new views at once. */
    public void setData(List<E> datas) {
        mDatas.clear();
        mViews.clear();
        if (datas != null) {
            mDatas.addAll(datas);
            for (E data : datas) {
                mViews.add(generateMarqueeItemView(data));
            }
        }
        if (mMarqueeView != null) {
            mMarqueeView.refresh();
        }
    }

    public List<E> getData() {
        return Collections.unmodifiableList(mDatas);
    }

    public List<T> getMarqueeViews() {
        return Collections.unmodifiableList(mViews);
    }

    void attach(MarqueeView<T, E> marqueeView) {
        mMarqueeView = marqueeView;
    }
}
