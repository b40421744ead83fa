/*
 * Screen that POSTs the bytes of the "extra:url_param" extra to the "extra:url" address inside a
 * WebView. JavaScript, automatic window opening and DOM storage are enabled.
 */
package com.lantaria.es.features.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.lantaria.es.R;

/**
 * Webview页面
 */
public class WebviewActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView mWebview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init(Bundle savedInstanceState, View v) {
        String url = getIntent().getStringExtra("extra:url");
        String url_param = getIntent().getStringExtra("extra:url_param");

        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(true);
        // Image blocking is switched on and then off again; the last call wins, so network images
        // do load.
        settings.setBlockNetworkImage(false);
        settings.setSupportMultipleWindows(false);
        settings.setBlockNetworkImage(false);
        settings.setNeedInitialFocus(false);
        // The "extra:url_param" extra must be present, because getBytes is called on it directly.
        // The bytes use the platform default charset.
        mWebview.postUrl(url, url_param.getBytes());
    }
}
