/*
 * Sets up the app's libraries and shared configuration once per process, keeps the stored server
 * URLs filled, and tracks live activities. onCreate fills the static sInstance, the base URL, the
 * data-access object, location and push clients and the feature configs before any activity
 * starts. It then registers lifecycle callbacks that record each created activity as a weak
 * reference in mActivites. closeAllActivities and isActivityInStack read that list. logout saves a
 * few values, clears the login session held in preferences, answers the page's callback, finishes
 * every activity and reopens LoginActivity.
 */
package com.lantaria.es;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.security.rp.RPSDK;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.config.PublicConfig;
import com.chinaj.library.utils.log.LogUtil;
import com.didichuxing.doraemonkit.DoraemonKit;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.igexin.sdk.PushManager;
import com.velbevio.expenseaccount.MyExpenseAccountLibIndex;
import com.velbevio.expenseaccount.common.ExpenseConfig;
import com.velbevio.invoicefolder.MyInvoiceFolderLibIndex;
import com.velbevio.invoicefolder.features.imagehandle.CameraActivity;
import com.velbevio.invoicefolder.features.imagehandle.EditPointImageActivity;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.MyCommonEventBusLibIndex;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.db.IDao;
import com.velbevio.weinicaishuicommonbusiness.common.db.LitePalDao;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.lantaria.es.common.ExpenseDetailExtend;
import com.lantaria.es.common.getui.DemoIntentService;
import com.lantaria.es.common.getui.DemoPushService;
import com.lantaria.es.features.SxgxCityRepositoryImpl;
import com.lantaria.es.features.SxgxCommonWebViewDecoratorImpl;
import com.lantaria.es.features.SxgxCreateDecoratorImpl;
import com.lantaria.es.features.login.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class App extends BaseCommonApp {

    /**
     * Set in onCreate. getInstance only constructs an instance itself when sInstance is still
     * null, which can happen only before onCreate has run.
     */
    private static App sInstance;

    public static App getInstance() {
        if (null == sInstance) {
            sInstance = new App();
        }
        return sInstance;
    }

    /**
     * Weak references to created activities, so the list never keeps an activity alive. Entries
     * are added in onActivityCreated and removed in onActivityDestroyed or by closeAllActivities.
     */
    private List<WeakReference<Activity>> mActivites = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        DoraemonKit.install(this);
        // The debug toolkit's web-door hook opens the given URL in CommonWebviewActivity, launched
        // from the current top activity, with -5 as the webview type extra.
        DoraemonKit.setWebDoorCallback((context, url) -> {
            Intent intent = new Intent(ActivityUtils.getTopActivity(), CommonWebviewActivity.class);
            intent.putExtra("extra:webview_type", -5);
            intent.putExtra("extra:url", url);
            ActivityUtils.startActivity(intent);
        });
        // LitePal has to be initialized before any database access, so this runs before LitePalDao
        // is created below.
        LitePal.initialize(this);
        // After this point getInstance returns this application object rather than building one.
        sInstance = this;
        // IP_PORT takes the build-time URL directly, not the stored baseUrl that initUrl may hold.
        AppConfig.IP_PORT = BuildConfig.VELBEVIO_URL;
        mDao = new LitePalDao();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);  //bugly注册相关
        // initUrl only writes defaults for empty keys, so URLs stored by an earlier run survive
        // restarts.
        initUrl();

        //注册百度地图
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        // Location results will include address details.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //getui相关设置
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        // The push SDK is started with the app's push service class, then given the intent service
        // that receives its messages.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        // Log files go under sxgx_log in the app's external cache directory, and this path is
        // handed to the shared log config.
        String logFilePath = getExternalCacheDir() + File.separator + "sxgx_log";
        PublicConfig.getInstance().setLogFilePath(logFilePath);

        // Feature flags and decorator implementations for the shared business library are set
        // here, before any activity can read them. setNeededClass receives the image-edit, camera
        // and login activity classes.
        VelbevioConfig.getInstance()
                .setAppType(VelbevioConfig.AppType.SXGX)
                .setCanShowShareBtn(true)
                .canDeletePicInExpenseDetail(true)
                .setCommonDelegateDecorator(new SxgxCommonWebViewDecoratorImpl())
                .setSelectCityFromOtherSource(true).setCustomCityRepository(new SxgxCityRepositoryImpl())
                .setNeededClass(EditPointImageActivity.class, CameraActivity.class, LoginActivity.class)
                .setCanAddRemark(true);
        // Expense screens get this app's create-expense decorator and its expense-detail
        // extension.
        ExpenseConfig.getInstance()
                .setCreateExpenseDelegateDecorator(new SxgxCreateDecoratorImpl())
                .setExpenseDetailProxy(new ExpenseDetailExtend());

        RPSDK.initialize(this);
        // installDefaultEventBus throws if EventBus.getDefault() was already used, so this must
        // stay ahead of any code that registers or posts. The four indexes let EventBus find
        // subscribers without reflection.
        EventBus.builder()
                .addIndex(new MyCommonEventBusLibIndex())
                .addIndex(new MyExpenseAccountLibIndex())
                .addIndex(new MyInvoiceFolderLibIndex())
                .addIndex(new MyAppLibIndex())
                .installDefaultEventBus();

        // Registered last, but Application.onCreate completes before any activity is created, so
        // no activity is missed.
        lifecycleCallBack();
    }

    /**
     * Logs each activity lifecycle event under the activity's simple class name and keeps the
     * created activities in mActivites until they are destroyed.
     */
    private void lifecycleCallBack() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.d(activity.getClass().getSimpleName(), "onCreate");
                // Each instance is created once, so each gets one entry; nothing else dedupes the
                // list.
                mActivites.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onStart");

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onResumed");

            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onPaused");

            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onStoped");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.d(activity.getClass().getSimpleName(), "onCreate");

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d(activity.getClass().getSimpleName(), "onDestory");
                // Uses the iterator's remove to avoid ConcurrentModificationException. Besides the
                // destroyed activity, it drops entries whose referent was already
                // garbage-collected, so dead references do not pile up.
                for (Iterator<WeakReference<Activity>> it = mActivites.iterator(); it.hasNext(); ) {
                    Activity created = it.next().get();
                    if (created == null || created == activity) {
                        it.remove();
                    }
                }

            }
        });
    }

    /**
     * Data-access object created in onCreate once LitePal is initialized.
     */
    private IDao mDao;

    /**
     * Seeds baseUrl, account_easy and enterpriseUrl from BuildConfig only when the stored value is
     * missing or empty. For example, a fresh install gets baseUrl = BuildConfig.VELBEVIO_URL,
     * while an existing non-empty value is left untouched.
     */
    @Override
    public void initUrl() {
        String ipUrl= SPUtils.getInstance().getString("baseUrl");
        String account_easy = SPUtils.getInstance().getString("account_easy");
        String enterpriseUrl = SPUtils.getInstance().getString("enterpriseUrl");

        if (ObjectUtils.isEmpty(ipUrl))
            SPUtils.getInstance().put("baseUrl",BuildConfig.VELBEVIO_URL);
        if (ObjectUtils.isEmpty(account_easy))
            SPUtils.getInstance().put("account_easy",BuildConfig.ZYJ);
        if (ObjectUtils.isEmpty(enterpriseUrl))
            SPUtils.getInstance().put("enterpriseUrl",BuildConfig.ENTERPRISE);
    }

    /**
     * Finishes each tracked activity that is still alive and not already finishing, then empties
     * the list. finish() only requests destruction, so onActivityDestroyed runs later and does not
     * change the list during this loop.
     */
    public final void closeAllActivities() {
        if (mActivites == null || mActivites.isEmpty()) {
            return;
        } else {
            for (int i = 0, size = mActivites.size(); i < size; i++) {
                WeakReference<Activity> activityWeakReference = mActivites.get(i);
                if (activityWeakReference != null) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
            mActivites.clear();
        }
    }

    /**
     * Returns true if any live tracked activity is cls or a subclass of it, because
     * isAssignableFrom matches subtypes; passing Activity.class is true whenever any tracked
     * activity is alive. A null cls or an empty list gives false.
     */
    public boolean isActivityInStack(Class cls) {
        if (cls == null || mActivites == null || mActivites.isEmpty()) {
            return false;
        } else {
            for (WeakReference<Activity> activityWeakReference : mActivites) {
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    if (cls.isAssignableFrom(activityWeakReference.get().getClass())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void logout(String data, CallBackFunction function) {
        if (ObjectUtils.isNotEmpty(data)) {
            try {
                JSONObject param = new JSONObject(data);
                // get returns the raw value, so this branch runs only when success is the string
                // "1", not the number 1. A missing success, data or url key throws JSONException
                // and skips the save.
                if (param.get("success").equals("1")) {
                    SharedPreferences sl = getSharedPreferences("LOOK", Context.MODE_PRIVATE);
                    // siteID is read here, before LOOK is cleared below, so it survives in
                    // LASTLOOK.
                    String siteId = sl.getString("siteID", "");
                    JSONObject data_url = param.getJSONObject("data");
                    String pushUrl = (String) data_url.get("url");

                    SharedPreferences share = getSharedPreferences("LASTLOOK", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = share.edit();
                    edit.putString("pushUrl", pushUrl);
                    edit.putString("siteID", siteId);
                    // commit writes synchronously, so LASTLOOK is stored before LOOK is cleared.
                    edit.commit();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // 清空前保留登录页的图片设置
        SharedPreferences look = getSharedPreferences("LOOK", Context.MODE_PRIVATE);
        String appLoginImgUrl = look.getString("appLoginImgUrl", "");
        String loginBgFileUrl = look.getString("loginBgFileUrl", "");
        String loginLogoFileUrl = look.getString("loginLogoFileUrl", "");
        String appLoginImgPath = look.getString("appLoginImgPath", "");
        String loginBgFilePath = look.getString("loginBgFilePath", "");
        String loginLogoFilePath = look.getString("loginLogoFilePath", "");
        SharedPreferences.Editor edit = this.getSharedPreferences("LOOK", Context.MODE_PRIVATE).edit();
        // The clear is committed on its own first. The same editor then writes back, in a second
        // commit, only those of the six login-image keys that were non-empty, so every other LOOK
        // entry, including siteID, is gone.
        edit.clear().commit();
        if (appLoginImgUrl.length() > 0)
            edit.putString("appLoginImgUrl", appLoginImgUrl);
        if (loginBgFileUrl.length() > 0)
            edit.putString("loginBgFileUrl", loginBgFileUrl);
        if (loginLogoFileUrl.length() > 0)
            edit.putString("loginLogoFileUrl", loginLogoFileUrl);
        if (appLoginImgPath.length() > 0)
            edit.putString("appLoginImgPath", appLoginImgPath);
        if (loginBgFilePath.length() > 0)
            edit.putString("loginBgFilePath", loginBgFilePath);
        if (loginLogoFilePath.length() > 0)
            edit.putString("loginLogoFilePath", loginLogoFilePath);
        edit.commit();

        //用户信息的移除
        SPUtils.getInstance().put("token", "");
        if (ObjectUtils.isNotEmpty(function)) {
            JSONObject response = new JSONObject();
            JSONObject data_json = new JSONObject();
            try {
                response.put("data", data_json);
                response.put("success", "1");
                response.put("code", "200");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(response.toString());
        }
        //销毁所有Activity
        ActivityUtils.finishAllActivities();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK on
        // Android.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
