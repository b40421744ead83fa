/*
 * Hosts a BridgeWebView that shows the page passed in the extra:url intent extra or, when that
 * extra is empty, a user centre page built from stored settings. initWebview configures the
 * WebView, adds an app tag and version to the user agent, and installs a client. That client dials
 * tel: links, shows and hides the loading dialog and error layout, and hides some page elements
 * once loading ends. For the user centre page only, two JavaScript bridge handlers let the page
 * trigger logout or open SettingActivity. The toolbar arrow and the back key both step back
 * through WebView history before closing the activity.
 */
package com.lantaria.es.features.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.lantaria.es.App;
import com.lantaria.es.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActvity extends BaseActivity {


    /**
     * Assigned by FeedBackActvity_ViewBinding, so these fields must stay non-private.
     */
    @BindView(R.id.toolbar_title_tv)
    TextView mToolbarTitleTv;
    @BindView(R.id.common_toolbar)
    Toolbar mCommonToolbar;
    @BindView(R.id.js_webview)
    BridgeWebView mJsWebview;

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        // Matches the hardware back key in onKeyDown: go back in history first, and close only at
        // the first page.
        mCommonToolbar.setNavigationOnClickListener(v -> {
            if (mJsWebview.canGoBack()) {
                mJsWebview.goBack();
            } else {
                finish();
            }
        });
        String extra = getIntent().getStringExtra("extra:url");
        // The optional extra:hide_title lets callers drop the toolbar; it is shown by default.
        if (getIntent().getBooleanExtra("extra:hide_title", false)) {
            mCommonToolbar.setVisibility(View.GONE);
        }
        // Settings and the client must be in place before any loadUrl below so the first page
        // already uses them.
        initWebview();
        if (!ObjectUtils.isEmpty(extra)) {
            mToolbarTitleTv.setText("意见反馈");
            // Only http and https URLs are loaded; any other scheme leaves the WebView empty while
            // the title is still set.
            if (isWebUrl(extra)) {
                mJsWebview.loadUrl(extra);
            }
        } else {
            SharedPreferences shared = getSharedPreferences("LOOK", MODE_PRIVATE);
            String siteID = shared.getString("siteID", "");
            // Builds user_center_url plus token and siteId query parameters; for example, base U,
            // token T and site S give U?token=T&siteId=S. siteID comes from the LOOK preferences
            // and defaults to empty.
            mJsWebview.loadUrl(SPUtils.getInstance().getString("user_center_url") + "?token=" + SPUtils.getInstance().getString("token") + "&siteId=" + siteID);
            // The reload button is wired only in the user centre branch.
            findViewById(R.id.tv_reload).setOnClickListener(v -> mJsWebview.reload());
            // Bridge handlers are registered only for the user centre page, never for a page given
            // by extra:url.
            MS_AppLogout();
            MS_UserSetting();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Compares the scheme case-insensitively, so HTTPS passes; a string with no scheme yields null
     * and fails both checks.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void MS_UserSetting() {
        mJsWebview.registerHandler("MS_UserSetting", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Object success = jsonObject.get("success");
                // success is compared with the string "1"; a numeric 1 in the JSON is parsed as an
                // Integer and does not match. A missing success key throws JSONException, which is
                // only printed.
                if (success.equals("1")) {
                    ActivityUtils.startActivity(SettingActivity.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    private void MS_AppLogout() {
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            // Hands the raw data and the bridge callback to App, which handles the logout.
            App.getInstance().logout(data, function);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_feedback;
    }

    private void initWebview() {
        mJsWebview.setScrollBarStyle(BridgeWebView.SCROLLBARS_INSIDE_OVERLAY);
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        // App cache limit of 8 MiB, that is 1024 * 1024 * 8 bytes.
        mJsWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // One private database directory serves both the web database and geolocation permission
        // storage.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(databasePath);
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(appCachePath);
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAllowContentAccess(true);
        mJsWebview.getSettings().setSaveFormData(false);
        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        mJsWebview.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, where this setting exists, http resources are blocked inside https
            // pages.
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mJsWebview.setDefaultHandler(new DefaultHandler());
        String oldUserAgent = mJsWebview.getSettings().getUserAgentString();
        String newUserAgentMS = " Velbevio-MS/";
        String newUserAgent;
        // channelNum is fixed at "5", so the switch always picks the MS tag and the user agent
        // becomes the default string + " Velbevio-MS/" + app version name.
        String channelNum = "5";
        switch (channelNum) {
            case "5":
                newUserAgent = newUserAgentMS;
                break;
            default:
                newUserAgent = "";
                break;
        }
        mJsWebview.getSettings().setUserAgentString(oldUserAgent + newUserAgent + AppUtils.getAppVersionName());
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with the number filled in instead of loading;
                // returning true stops the WebView from navigating.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
                // The error layout is cleared only when the network is up, so a load started
                // offline keeps showing it.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript exists from API 19. These scripts hide the first element
                    // with class index-footer and turn off text selection and the long-press
                    // callout.
                    mJsWebview.evaluateJavascript("document.getElementsByClassName('index-footer')[0].style.display = 'none'", null);
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitUserSelect='none'", null);
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitTouchCallout='none'", null);
                }
                dissmissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dissmissLoadingDialog();
                // Replaces the WebView with the error layout; onPageStarted swaps them back on the
                // next load if the network is up.
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate is not valid
                handler.cancel();
                dissmissLoadingDialog();
            }
        });
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // setSavePassword only has an effect up to API 18.
            mJsWebview.getSettings().setSavePassword(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it either steps back in history or closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mJsWebview.canGoBack()) {
                mJsWebview.goBack(); // goBack()表示返回WebView的上一页面

            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
