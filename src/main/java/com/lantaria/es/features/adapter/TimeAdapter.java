/*
 * Lists selectable time slots, drawing the selected one with the accent background and colour and
 * the others with the normal style. Selection lives in each TimeBean's isSelect flag, and
 * setSelect keeps at most one flag set.
 */
package com.lantaria.es.features.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantaria.es.R;
import com.lantaria.es.common.base.BaseRecyclerViewAdapter;
import com.lantaria.es.common.bean.TimeBean;

public class TimeAdapter extends BaseRecyclerViewAdapter<TimeBean, TimeAdapter.ViewHolder> {


    public TimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder doOnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_time, parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void doOnBindViewHolder(ViewHolder holder, int position) {
        TimeBean timeBean =getDatas().get(position);
        // Both branches set the background and the colour, so a recycled holder never keeps the
        // other state.
        if(timeBean.isSelect){
            holder.mTvTime.setBackgroundResource(R.drawable.bg_empty_btn);
            holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }else{
            holder.mTvTime.setBackgroundResource(R.drawable.bg_normal_btn);
            holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.color_text_normal));
        }
        holder.mTvTime.setText(timeBean.time);
    }

    /**
     * Clears every item's flag, then sets the given bean's flag and redraws all rows. If the bean
     * is not in the list, no row shows as selected.
     */
    public void setSelect(TimeBean timeBean) {
        for (TimeBean bean : getDatas()) {
            bean.isSelect = false;
        }
        timeBean.isSelect = true;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_time)
        TextView mTvTime;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
