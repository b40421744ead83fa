/*
 * Holds the item list for a RecyclerView adapter and sends the framework's create and bind calls
 * to the subclass hooks, which cannot be bypassed because both overrides are final. The item count
 * always follows the current list, whether it was replaced through setDatas or edited in place
 * through getDatas.
 */
package com.lantaria.es.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a live list: getDatas() is the list shown, so callers may change it
 * and then call notifyDataSetChanged(). Subclasses create and bind their holders.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<T> mDatas = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        // The given list is kept, not copied, so later edits to it show after a notify; null
        // becomes a new empty list so getItemCount never fails.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return doOnCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        doOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract VH doOnCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void doOnBindViewHolder(VH holder, int position);
}
