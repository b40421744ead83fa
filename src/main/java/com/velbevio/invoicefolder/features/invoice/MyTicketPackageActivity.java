/*
 * Hosts the invoice folder web page in a BridgeWebView, with JavaScript and DOM storage enabled;
 * the page address arrives as the extra:url string. Back, from the title bar or the hardware key,
 * first steps back through web history and closes the screen only when none is left. A ReLoadEven
 * on EventBus reloads the page currently shown.
 */
package com.velbevio.invoicefolder.features.invoice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 票夹：添加发票时选择票据（extra:url 为 select_bill_url），首页进入时为票夹首页（bill_pack_index_url）
 */
@Route(path = "/invoice/invoiceFolder")
public class MyTicketPackageActivity extends BaseActivity {

    private BridgeWebView mJsWebview;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_ticket_package;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.invoice_folder_title);
        findViewById(R.id.tv_back).setOnClickListener(v -> goBack());
        mJsWebview = findViewById(R.id.js_webview);
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        // Appends a marker with the app's version name to the default user agent string.
        mJsWebview.getSettings().setUserAgentString(mJsWebview.getSettings().getUserAgentString()
                + " Velbevio-MS/" + AppUtils.getAppVersionName());
        mJsWebview.setDefaultHandler(new DefaultHandler());
        // BridgeWebViewClient carries the JS bridge's messages between the page and Java;
        // DefaultHandler answers bridge calls that name no registered handler.
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview));
        String url = getIntent().getStringExtra("extra:url");
        // With no url, the page stays blank after a toast; the web view is already set up, so back
        // and reload still operate on it.
        if (ObjectUtils.isEmpty(url)) {
            showToast("页面地址为空");
            return;
        }
        mJsWebview.loadUrl(url);
    }

    /**
     * 上传完成后刷新票夹
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadWebview(ReLoadEven even) {
        // Reloads whichever page is currently shown, not necessarily the start url.
        mJsWebview.reload();
    }

    private void goBack() {
        if (mJsWebview.canGoBack()) {
            mJsWebview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so web history is walked first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mJsWebview.destroy();
    }
}
