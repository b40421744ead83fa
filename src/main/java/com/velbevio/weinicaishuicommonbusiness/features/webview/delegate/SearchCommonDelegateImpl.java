/*
 * Default search hooks. The borrower binding shows the same fields with the same formats as
 * SearchDepartmentAdapter's built-in one, and the search body is a flat map with nested paging.
 * The formatters and stored intent are protected, so a subclass can reuse them when overriding
 * either method.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview.delegate;

import android.content.Intent;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchCommonDelegateImpl implements SearchCommonDelegate {


    protected DecimalFormat df1 = new DecimalFormat("##,##0.00");
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    protected Intent mIntent = null;

    @Override
    public void setIntent(Intent mIntent) {
        this.mIntent = mIntent;
    }

    @Override
    public void showBrrowInfo(BaseViewHolder helper, SearchBean item) {
        helper.setText(R.id.tv_first_name, item.loanNo.substring(0, 1));
        helper.setText(R.id.tv_borrow_code, TimeUtils.millis2String(item.loanTs, dateFormat));
        helper.setText(R.id.tv_project_name, item.projectName);
        helper.setText(R.id.amount, df1.format(Double.valueOf(item.loanAmt)));
        helper.setText(R.id.tv_name, "(" + item.loanName + ")");
    }

    @Override
    public Map<String, Object> getCommonSearchParams(String corpName, String corpId, int currentPage) {
        Map<String, Object> body = new HashMap<>();
        body.put("corpId", corpId);
        body.put("name", corpName);
        Map<String, Object> pageInfo = new HashMap<>();
        pageInfo.put("currentPage", currentPage);
        body.put("pageInfo", pageInfo);
        return body;
    }

}
