/*
 * Launch screen that asks for storage permission, waits one second, then runs an update check and
 * picks the next screen. Either permission outcome posts the same delayed runnable. onDestroy
 * cancels that runnable so it cannot fire once the screen is gone. If the update response reports
 * failure or the request errors, toLogin decides the next screen. With a saved token it tries
 * token login against a base URL built from the saved domain; without one it opens the login
 * screen.
 */
package com.lantaria.es.features.other;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.bean.VersionBean;
import com.chinaj.library.utils.GsonUtil;
import com.chinaj.library.utils.log.LogUtil;
import com.chinaj.library.utils.update.UpdateUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Version;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.utils.PermissionUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.ScreenUtils;
import com.lantaria.es.R;
import com.lantaria.es.features.activity.MainActivity;
import com.lantaria.es.features.login.LoginActivity;
import com.yanzhenjie.permission.Permission;

public class SplashActivity extends BaseActivity {

    //延迟启动时长 ms单位
    private static final int DELAY_MILLIS = 1000;

    @BindView(R.id.imgv_bg)
    ImageView imgvBg;
    @BindView(R.id.logo_iv)
    ImageView logoIv;

    /**
     * The same runnable reference is needed later to cancel the pending start in onDestroy.
     */
    private Handler mHandler = new Handler();
    private DaoPrefs mDaoSharedPreferences = DaoPrefs.getInstance();
    private Runnable runnable = () -> {
        switch (ApiUrl.getBaseUrl()) {
            case "http://test.app.example/":
                break;
            case "http://demo.app.example/":
                break;
            case "http://beta.app.example/":
                break;
            case "http://app.example/":
                break;
            default:
                break;
        }

        // Site id and main URL come from the private "LOOK" preferences file, while the token
        // comes from the default SPUtils store; all three are captured here for the callbacks
        // below.
        SharedPreferences sharedPreferences = getSharedPreferences("LOOK",
            Context.MODE_PRIVATE);
        SPUtils spUtils = SPUtils.getInstance();
        String token = spUtils.getString("token");
        String siteID = sharedPreferences.getString("siteID", "");
        String mainUrl = sharedPreferences.getString("mainUrl", "");

        UpdateUtils.getInstance()
            .checkUpdate(ApiUrl.getVERSION(), "sxgx", "5", true, json -> {
                LogUtil.d(TAG, "检查更新 = " + json);
                LzyResponse<Version> response = GsonUtil.parse(json, new TypeToken<LzyResponse<Version>>() {}.getType());
                if (response.success) {
                    Version info = response.info;

                    VersionBean versionBean = new VersionBean();
                    versionBean.setNewVersion(info.lastVersion);
                    // Update is forced when the installed version code is below the server
                    // minimum: minVersion 12 with installed 10 gives true, while 10 with 10 gives
                    // false.
                    versionBean.setIsForceUpdate(info.minVersion > AppUtils.getAppVersionCode());
                    versionBean.setUpdateUrl(info.updateUrl);
                    versionBean.setUpdateLog(info.updateContext);
                    return versionBean;
                } else {
                    // An unsuccessful update response yields no VersionBean and sends the flow to
                    // login instead.
                    toLogin(LoginActivity.class, token, siteID, mainUrl);
                    return null;
                }
            }, error -> {
                // A failed update request also falls back to login, so a network error still moves
                // the user off the splash.
                toLogin(LoginActivity.class, token, siteID, mainUrl);
            });
    };

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this switches the window to fullscreen, hiding the status
        // bar while the splash is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        // Logging is configured only when storage permission is granted, but the delayed start is
        // posted either way.
        PermissionUtil.requestPermission(this, Permission.Group.STORAGE)
            .onGranted(permissions -> {
                LogUtil.configure(this);
                mHandler.postDelayed(runnable, DELAY_MILLIS);
            })
            .onDenied(permissions -> mHandler.postDelayed(runnable, DELAY_MILLIS))
            .start();
    }

    /**
     * Shared fallback for the update check. A non-empty saved token tries silent token login;
     * otherwise the login screen opens and this activity finishes.
     */
    private void toLogin(Class LoginActivityClass, String token, String siteID, String mainUrl) {
        if (ObjectUtils.isNotEmpty(token)) {
            appTokeLogin(token, siteID, mainUrl);
        } else {
            //跳转登录注册
            ActivityUtils.startActivity(LoginActivityClass);
            finish();
        }
    }

    private void appTokeLogin(String token, String siteId, String mainUrl) {
        SharedPreferences sharedPreferences = getSharedPreferences("LOOK",
            Context.MODE_PRIVATE);
        String path = sharedPreferences.getString("domainName", "");
        String url = path;
        if (path.contains("m.app.example")) {
            url = "http://" + "www.app.example/app-weixin/";
            if (!url.substring(url.length() - 1, url.length()).equals("/")) {
                url = url + "/";
            }
        } else {
            if (!path.contains("http")) {
                url = "http://" + path;
            }
            if (!url.substring(url.length() - 1, url.length()).equals("/")) {
                url = url + "/";
            }
        }

        // appType "5" matches the value passed to the update check, and the saved site id is sent
        // as unionId.
        HttpParams params = new HttpParams();
        params.put("appToken", token);
        params.put("appType", "5");
        params.put("unionId", siteId);
        params.put("platform", "ANDROID");
        params.put("resolution", ScreenUtils.getScreenWidthAndHeight(SplashActivity.this));
        VelbevioAPI.appTokenLogin(SplashActivity.this, params, url,
            new DialogCallback<LzyResponse<Object>>() {
                @Override
                public void onSuccess(Response<LzyResponse<Object>> response) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    ActivityUtils.finishActivity(SplashActivity.class);
                }

                @Override
                public void onError(Response<LzyResponse<Object>> response) {
                    // Lets DialogCallback run its own error handling before falling back to the
                    // login screen.
                    super.onError(response);
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ActivityUtils.finishActivity(SplashActivity.class);
                }
            });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops the pending start if the activity is destroyed within the one-second delay, so
            // no update check or navigation runs afterwards.
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds imgvBg and logoIv after the base onCreate; ButterKnife looks them up in the
        // window's decor view and throws if either id is missing.
        ButterKnife.bind(this);
    }

}
