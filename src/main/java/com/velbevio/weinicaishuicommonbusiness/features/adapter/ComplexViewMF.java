/*
 * Supplies the marquee with one newly inflated row per Reimbursement, filled with the title, the
 * status and a combined info line.
 */
package com.velbevio.weinicaishuicommonbusiness.features.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;

/**
 * 首页最新报销单跑马灯：一条报销单一行（标题、状态，类型金额与创建时间）
 */
public class ComplexViewMF extends MarqueeFactory<View, Reimbursement> {

    private final LayoutInflater mInflater;

    public ComplexViewMF(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View generateMarqueeItemView(Reimbursement data) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied.
        // The info line joins the fields with two spaces; for example type "Travel" and amount
        // 120.5 give "Travel  120.5元  " followed by createTs.
        View view = mInflater.inflate(R.layout.item_complex_view, null);
        ((TextView) view.findViewById(R.id.tv_marquee_title)).setText(data.titleName);
        ((TextView) view.findViewById(R.id.tv_marquee_status)).setText(data.statusStr);
        ((TextView) view.findViewById(R.id.tv_marquee_info)).setText(data.typeName + "  " + data.amount + "元  " + data.createTs);
        return view;
    }
}
