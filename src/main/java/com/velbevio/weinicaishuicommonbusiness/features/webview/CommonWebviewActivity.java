/*
 * Shows one web page in a JS-bridge web view and connects it to native pickers and the upload
 * queue. initVariable reads the intent extras. initView then configures the web view, chooses the
 * delegate that registers the page's JS handlers, and loads the page by GET or by POST of the
 * extra body. The activity is subscribed to EventBus and turns date, image and progress events
 * into JSON replies. Every open instance receives these events, so each reply is sent only by the
 * instance that isTopWebview finds uppermost. Activity results and the right button are handed to
 * the delegate.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chinaj.library.mvp.BaseMvpView;
import com.chinaj.library.mvp.RxNullPresenter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.haibin.calendarview.Calendar;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseCityPickerMvpActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.delegate.CommonWebViewDelegate;
import com.velbevio.weinicaishuicommonbusiness.features.webview.delegate.CommonWebViewDelegateImpl;
import com.velbevio.weinicaishuicommonbusiness.features.widget.RangeDateSelectActivity;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用网页
 * <p>
 * Extras: "extra:url", "extra:webview_type", "extra:webview_title", and "extra:post_man"
 * (k=v&amp;… posted as the page's body), "orderList", "reimb_info" that the delegate reads. The JS
 * handlers are those of the delegate (VelbevioConfig's, or CommonWebViewDelegateImpl with
 * VelbevioConfig's decorator).
 */
public class CommonWebviewActivity extends BaseCityPickerMvpActivity<BaseMvpView, RxNullPresenter<BaseMvpView>>
        implements BaseMvpView, View.OnClickListener {

    /**
     * Bound in initView. This bridge web view carries both the page and its JS handlers.
     */
    BridgeWebView mJsWebview;
    TextView mTvTitle;

    /**
     * Set in initView, either to the shared delegate from VelbevioConfig or to a new one for this
     * activity. onClick, onActivityResult and answerDate all rely on initView having run.
     */
    private CommonWebViewDelegate mCommonWebViewDelegate;
    private String mUrl;
    private String mTitle;
    /**
     * Body for POST loading. When it is empty the page is loaded by GET.
     */
    private String mPostMan;
    /**
     * Page type from the extras, 0 when absent. Types 5 and 6 show the right button.
     */
    private int mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void initVariable() {
        // Extras are read before initView, which uses all four.
        mUrl = getIntent().getStringExtra("extra:url");
        mTitle = getIntent().getStringExtra("extra:webview_title");
        mPostMan = getIntent().getStringExtra("extra:post_man");
        mType = getIntent().getIntExtra("extra:webview_type", 0);
    }

    @Override
    public void initView() {
        mJsWebview = findViewById(R.id.js_webview);
        mTvTitle = findViewById(R.id.tv_title);
        // A missing title is later replaced by the page's own title in onReceivedTitle.
        mTvTitle.setText(mTitle);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        // 添加外部人员(5)、添加行程(6)用右上角按钮把已保存的内容带回
        View right = findViewById(R.id.tv_right);
        right.setVisibility(mType == 5 || mType == 6 ? View.VISIBLE : View.GONE);
        right.setOnClickListener(this);
        // Settings and clients are installed before the delegate registers its handlers and before
        // load, so the first page starts with both in place.
        initWebview();
        // For this object ObjectUtils.isNotEmpty works as a null check. A configured delegate is
        // reused as is and gets this web view and activity through initJS.
        if (ObjectUtils.isNotEmpty(VelbevioConfig.getInstance().getCommonWebViewDelegate())) {
            mCommonWebViewDelegate = VelbevioConfig.getInstance().getCommonWebViewDelegate();
        } else {
            mCommonWebViewDelegate = new CommonWebViewDelegateImpl(this, mJsWebview,
                    VelbevioConfig.getInstance().getCommonWebViewDecorator());
        }
        // Registers the page's JS handlers on this web view with this activity as host, before the
        // first load.
        mCommonWebViewDelegate.initJS(mJsWebview, null, this);
        load();
    }

    @Override
    public void initData() {

    }

    private void load() {
        // With no URL nothing is loaded and the page stays blank.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (ObjectUtils.isNotEmpty(mPostMan)) {
            // getBytes uses the default charset, UTF-8 on Android, so the k=v&… text is posted as
            // stored in the extra.
            mJsWebview.postUrl(mUrl, mPostMan.getBytes());
        } else {
            mJsWebview.loadUrl(mUrl);
        }
    }

    @NonNull
    @Override
    public RxNullPresenter<BaseMvpView> createPresenter() {
        return new RxNullPresenter<>();
    }

    @Override
    protected boolean isBindEventBus() {
        // Subscribes the activity to EventBus, which all the @Subscribe methods below depend on.
        return true;
    }

    /**
     * Public here: the delegates call it from their own package.
     */
    @Override
    public void requestShowCity(int dbType, String tableName, Consumer<JSONObject> pickSuccess) {
        super.requestShowCity(dbType, tableName, pickSuccess);
    }

    private void initWebview() {
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        // Sets an 8 MB application cache: 1024 * 1024 * 8 = 8,388,608 bytes.
        mJsWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // getDir creates the private "database" directory when needed. It holds both the page
        // databases and the geolocation permissions.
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
        // The mixed-content setting exists only from Android 5.0 (API 21). Compatibility mode lets
        // an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Messages the page sends without a handler name go to this DefaultHandler.
        mJsWebview.setDefaultHandler(new DefaultHandler());
        // Appends " Velbevio-MS/" and the app's version name to the system user agent, so the page
        // can recognise the app.
        mJsWebview.getSettings().setUserAgentString(mJsWebview.getSettings().getUserAgentString()
                + " Velbevio-MS/" + AppUtils.getAppVersionName());
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //处理打电话
                if (url.startsWith("tel:")) {
                    // tel: links open the dialer with the number filled in. Returning true keeps
                    // the web view from trying to load them.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                }
                // Every other URL keeps BridgeWebViewClient's handling, which the JS bridge's own
                // messages rely on.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
                // The error panel is hidden only when a network is available, so a reload while
                // offline keeps it shown.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissLoadingDialog();
                // Turns off text selection and the long-press callout. This runs after every
                // finished load, since each new document starts without these styles.
                mJsWebview.evaluateJavascript("document.documentElement.style.webkitUserSelect='none'", null);
                mJsWebview.evaluateJavascript("document.documentElement.style.webkitTouchCallout='none'", null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // After any reported error the web view is hidden behind rl_error, whose tv_reload
                // button calls reload.
                super.onReceivedError(view, errorCode, description, failingUrl);
                //网络错误时使用
                dissmissLoadingDialog();
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }
        });
        // 没有给标题时用网页的标题
        mJsWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(mTitle)) {
                    mTvTitle.setText(title);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            // Leaves the activity directly, unlike the hardware back key in onKeyDown, which first
            // walks back through the page history.
            onBackPressed();
        } else if (id == R.id.tv_right) {
            // Reachable only for types 5 and 6, the only ones that show this button.
            mCommonWebViewDelegate.onRightClick();
        } else if (id == R.id.tv_reload) {
            mJsWebview.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the web history first. At the first page, the normal back handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mJsWebview.canGoBack()) {
            mJsWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handed on after super, so the delegate receives the results of activities it started.
        mCommonWebViewDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has assigned the view.
        if (mJsWebview != null) {
            mJsWebview.destroy();
        }
    }

    /**
     * 单个日期：{"success":"1","code":"200","data":{"date":"yyyy-MM-dd"}}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDatePicker(Calendar calendar) {
        // Every open instance is subscribed, so only the uppermost page answers.
        if (!isTopWebview()) {
            return;
        }
        // key2 is null, so the reply's data holds just {"date": value}.
        answerDate("date", RangeDateSelectActivity.format(calendar), null, null);
    }

    /**
     * 日期范围：{"success":"1","code":"200","data":{"startDate","endDate"}}. Every List posted
     * reaches this method, so only a list of days is taken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDatePicker(List list) {
        // EventBus matches the raw List type, so lists of images or anything else arrive here too.
        // Only a non-empty list whose first element is a Calendar is taken as a date range.
        if (ObjectUtils.isEmpty(list) || !(list.get(0) instanceof Calendar) || !isTopWebview()) {
            return;
        }
        // The first and last elements give the range. A list of three days yields the first as
        // startDate and the third as endDate; a single day gives equal dates.
        answerDate("startDate", RangeDateSelectActivity.format((Calendar) list.get(0)),
                "endDate", RangeDateSelectActivity.format((Calendar) list.get(list.size() - 1)));
    }

    private void answerDate(String key, String value, String key2, String value2) {
        // The callback the delegate holds for the page's pending request. With none held, the
        // event is dropped and nothing is sent.
        CallBackFunction function = mCommonWebViewDelegate.getCommonFunc();
        if (function == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put(key, value);
            // A null key2 means a single-date answer with one key.
            if (key2 != null) {
                data.put(key2, value2);
            }
            JSONObject response = JSActionBean.createDefaultJsonObject();
            response.put("data", data);
            function.onCallBack(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared after each answer, even when building the JSON fails, so a later date event
        // cannot answer the same request again.
        mCommonWebViewDelegate.removeCommonFunc();
    }

    /**
     * "applyRefresh"：出差申请有变化，重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventbusRefreshList(String refresh) {
        // Unlike the picker events, this one is not limited to the uppermost page: every open
        // instance reloads on "applyRefresh", and any other string is ignored.
        if ("applyRefresh".equals(refresh)) {
            mJsWebview.reload();
        }
    }

    /**
     * 上传进度交给网页的默认 handler：{"success":"1","code":"200","data":{"fileId","progress"}}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProgressEven(ProgressEven progressEven) {
        // Progress goes only to the uppermost page, because every open instance receives the
        // event.
        if (!isTopWebview()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("fileId", progressEven.fileId);
            data.put("progress", progressEven.progress);
            JSONObject response = JSActionBean.createDefaultJsonObject();
            response.put("data", data);
            // send targets the page's default handler, with data such as {"fileId": fileName,
            // "progress": 40}.
            mJsWebview.send(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选好的影像交给网页的默认 handler：{"success":"1","code":"200","data":[{"id","fileName","imagePath"}]}.
     * Every List posted reaches this method, so only a list of images is taken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusGetImgAll(List list) {
        // Same raw-List matching as the date range. Here only the first element is checked, and it
        // must be an ImageEven; the loop then casts every element to ImageEven.
        if (ObjectUtils.isEmpty(list) || !(list.get(0) instanceof ImageEven) || !isTopWebview()) {
            return;
        }
        try {
            JSONArray images = new JSONArray();
            for (Object o : list) {
                ImageEven image = (ImageEven) o;
                JSONObject item = new JSONObject();
                item.put("id", image.id);
                item.put("fileName", image.fileName);
                item.put("imagePath", image.imagePath);
                images.put(item);
            }
            JSONObject response = JSActionBean.createDefaultJsonObject();
            // Here data is an array, with one object per image in list order.
            response.put("data", images);
            mJsWebview.send(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pickers answer the page that opened them: the most recently shown web page.
     */
    private boolean isTopWebview() {
        // Scans from the end of the activity list and stops at the first CommonWebviewActivity
        // that is not finishing. Finishing ones are skipped, so while the uppermost page closes,
        // the one beneath it answers.
        List<Activity> activities = ActivityUtils.getActivityList();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity instanceof CommonWebviewActivity && !activity.isFinishing()) {
                return activity == this;
            }
        }
        // No live CommonWebviewActivity was found, for example because this one is finishing, so
        // nothing is answered.
        return false;
    }
}
