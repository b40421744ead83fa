/*
 * Binds each message record to one list row: the title in corner brackets, the content, and the
 * update time as text. Icon, unread dot and title colour are switched by the record's read flag.
 */
package com.lantaria.es.features.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantaria.es.R;
import com.lantaria.es.common.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends BaseQuickAdapter<MessageBean.PageBean.RecordsBean,BaseViewHolder> {


    public MessageAdapter(@Nullable List<MessageBean.PageBean.RecordsBean> data) {
        super(data);
    }

    public MessageAdapter(int layoutResId, @Nullable List<MessageBean.PageBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.PageBean.RecordsBean item) {

        helper.setText(R.id.tv_title,"【" + item.getSubject() + "】");
        helper.setText(R.id.tv_content,item.getContent());

        // updateTs is treated as epoch milliseconds and shown to the minute, in year-month-day
        // hour:minute form.
        helper.setText(R.id.tv_time,TimeUtils.millis2String(item.getUpdateTs(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)));

        // Only the exact string "0" counts as unread; any other value, including null, takes the
        // read branch. Every view is set in both branches, so a recycled row never keeps the
        // previous record's state.
        if("0".equals(item.getReadFlag())){

            helper.setImageResource(R.id.iv_message,R.mipmap.message_not_read);
            helper.setVisible(R.id.view_dot,true);
            helper.setTextColor(R.id.tv_title,Color.parseColor("#333333"));

        }else{
            helper.setImageResource(R.id.iv_message,R.mipmap.message_read);
            helper.setVisible(R.id.view_dot,false);
            helper.setTextColor(R.id.tv_title,Color.parseColor("#707070"));
        }



    }

}
