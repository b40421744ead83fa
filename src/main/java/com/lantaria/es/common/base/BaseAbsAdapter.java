/*
 * Base list adapter that keeps its items in a private ArrayList owned by the adapter. Every
 * mutator changes that list and then calls notifyDataSetChanged so the attached list view redraws.
 * Subclasses only have to supply getView, using mContext and the mInflater created in the
 * constructor.
 */
package com.lantaria.es.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAbsAdapter<T> extends BaseAdapter {
    protected ArrayList<T> mDataSource = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater mInflater;

    public BaseAbsAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // The field is assigned at declaration and never reassigned here, so this is normally just
        // the size.
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end yields null instead of throwing; a negative position still
        // throws.
        return mDataSource.size() <= position ? null : mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public List<T> getDataSource() {
        // Returns the live internal list; changes made through it do not notify the view.
        return this.mDataSource;
    }


    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list are not
     * seen; null just empties the adapter.
     */
    public void setDataSource(List<T> dataSource) {
        this.mDataSource.clear();
        if (dataSource != null) {
            this.mDataSource.addAll(dataSource);
        }
        this.notifyDataSetChanged();

    }

    public void addItem(T data) {
        this.mDataSource.add(data);
        this.notifyDataSetChanged();
    }

    public void addItem(int position, T data) {
        // An index past the end is clamped to an append, for example size 3 with position 7
        // inserts at 3. A negative index throws.
        if (position > mDataSource.size()) {
            position = mDataSource.size();
        }
        this.mDataSource.add(position, data);
        this.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // With T as Integer, an int argument selects this index overload, not removeItem(T).
        this.mDataSource.remove(position);
        this.notifyDataSetChanged();
    }

    public void removeItem(T data) {
        if (data == null) {
            return;
        }
        // Removes only the first element equal by equals; an absent item still triggers a redraw.
        this.mDataSource.remove(data);
        notifyDataSetChanged();
    }

    public void addItemSet(List<T> dataList) {
        // Appends in order; a null list throws NullPointerException.
        this.mDataSource.addAll(dataList);
        this.notifyDataSetChanged();
    }

}
