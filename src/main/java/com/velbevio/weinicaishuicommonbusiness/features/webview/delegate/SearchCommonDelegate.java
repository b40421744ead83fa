/*
 * Hooks that let a search screen vary per app: binding a borrower row into its view holder,
 * building the request body for one search page, and receiving the screen's intent.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview.delegate;

import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;

import java.util.Map;

public interface SearchCommonDelegate {

    /**
     * 展示借款人信息
     */
    void showBrrowInfo(BaseViewHolder helper, SearchBean mBean);

    /**
     * 获取搜索需要提交的参数格式
     * @param corpName 企业名（搜索名字）
     * @param corpId 企业id
     * @param currentPage 当前页数
     */
    Map<String, Object> getCommonSearchParams(String corpName, String corpId, int currentPage);


    /**
     * 增加需要用到的intent
     */
    void setIntent(Intent mIntent);
}
