package com.gongwen.marqueen;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

import java.util.List;

/**
 * Replacement for MarqueeView (not served): a ViewFlipper showing the views of a
 * {@link MarqueeFactory}; it flips only while it holds more than one item.
 */
public class MarqueeView<T extends View, E> extends ViewFlipper {

    private MarqueeFactory<T, E> mFactory;
    private OnItemClickListener<T, E> mOnItemClickListener;
    private boolean mWantFlipping;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        if (mFactory != null) {
            mFactory.attach(null);
        }
        mFactory = factory;
        if (factory != null) {
            factory.attach(this);
        }
        refresh();
    }

    /** The animations of the item coming in and of the one going out. */
    public void setInAndOutAnim(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void startFlipping() {
        mWantFlipping = true;
        if (getChildCount() > 1) {
            super.startFlipping();
        } else {
            super.stopFlipping();
        }
    }

    @Override
    public void stopFlipping() {
        mWantFlipping = false;
        super.stopFlipping();
    }

    /** Shows the factory's current views; called when its data changes. */
    void refresh() {
        super.stopFlipping();
        removeAllViews();
        if (mFactory == null) {
            return;
        }
        List<T> views = mFactory.getMarqueeViews();
        List<E> datas = mFactory.getData();
        for (int i = 0; i < views.size(); i++) {
            final T view = views.get(i);
            final E data = datas.get(i);
            final int position = i;
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(view, data, position);
                }
            });
            addView(view);
        }
        if (mWantFlipping) {
            startFlipping();
        }
    }
}
