/*
 * Shows the "my reimbursements" list page in a bridge webview. The page comes from the URL stored
 * under "my_reimb_list_url" in the default SPUtils store. The toolbar's back arrow finishes the
 * screen, and the webview is destroyed when the activity is.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.velbevio.expenseaccount.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;

/**
 * 我的报销单：首页信息给的列表页面（SPUtils "my_reimb_list_url"）
 */
@Route(path = "/expense/account")
public class MyExpenseAccountActivity extends BaseActivity {

    private BridgeWebView mJsWebview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_expense_account;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        mJsWebview = findViewById(R.id.js_webview);
        // DOM storage is enabled so the page's web storage works.
        mJsWebview.getSettings().setDomStorageEnabled(true);
        mJsWebview.setDefaultHandler(new DefaultHandler());
        mJsWebview.loadUrl(SPUtils.getInstance().getString("my_reimb_list_url"));
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where init never ran.
        if (mJsWebview != null) {
            mJsWebview.destroy();
        }
        super.onDestroy();
    }
}
