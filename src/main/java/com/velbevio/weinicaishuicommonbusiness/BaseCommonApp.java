/*
 * Sets up the process-wide services of the library and exposes the running instance through a
 * static field that onCreate fills in. All OkGo requests share one OkHttp client, including the
 * STS credential fetch. That client's cookie jar carries the login session between calls until the
 * process ends. Connectivity broadcasts become EventBus events: one reports network availability
 * and one reports that uploads may start. Subclasses supply the service addresses and the logout
 * handling, and getDao hands out one LitePalDao that it builds lazily.
 */
package com.velbevio.weinicaishuicommonbusiness;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$expense;
import com.alibaba.android.arouter.routes.ARouter$$Group$$invoice;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.OkGo;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.db.IDao;
import com.velbevio.weinicaishuicommonbusiness.common.db.LitePalDao;
import com.velbevio.weinicaishuicommonbusiness.common.even.MobileTrafficEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Application base of the common library. onCreate sets up utilcode, OkGo (its client keeps the
 * cookies the server sets, such as the session token of the login) and ARouter, and listens for
 * network changes. It never touches EventBus.getDefault() there: the app installs the default bus
 * after super.onCreate().
 */
public abstract class BaseCommonApp extends Application {

    /**
     * Set in onCreate and never cleared, so getInstance returns null until the Application has
     * been created.
     */
    private static BaseCommonApp sInstance;

    public LocationClient mLocationClient;
    /**
     * Created with the app; it only stores the city of each location fix in SPUtils under
     * current_city.
     */
    public BDAbstractLocationListener myListener = new MyLocationListener();

    private IDao mDao;

    public static BaseCommonApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls so that anything they trigger can already reach
        // getInstance.
        sInstance = this;
        Utils.init(this);
        initOkGo();
        initARouter();
        // Registered on the Application and never unregistered, so the receiver gets changes for
        // the life of the process.
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initOkGo() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cookieJar(new MemoryCookieJar())
                .build();
        // Installing this client on OkGo is what makes the cookie jar shared: STSGetter and every
        // VelbevioAPI call go through OkGo's client.
        OkGo.getInstance().init(this).setOkHttpClient(client);
    }

    /**
     * ARouter reads its route table from the dex, which it may not find (as under Robolectric),
     * so the route groups are registered here. ARouter's own group (its interceptor and autowired
     * services) must be known before init, which looks its interceptor service up.
     */
    private void initARouter() {
        try {
            // Any failure here is rethrown unchecked, so onCreate stops instead of reaching
            // ARouter.init without ARouter's own group.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$expense());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$invoice());
    }

    /**
     * 设置各服务地址的默认值
     */
    public abstract void initUrl();

    /**
     * 退出登录；function 不为空时回复网页
     */
    public abstract void logout(String data, CallBackFunction function);

    /**
     * 关闭所有页面并结束进程
     */
    public void exitApplication() {
        // Finishes every activity that utilcode tracks, then kills this process, so code after the
        // call should not expect to run.
        ActivityUtils.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds the LitePalDao on the first call and returns that same instance afterwards.
     */
    public IDao getDao() {
        if (mDao == null) {
            mDao = new LitePalDao();
        }
        return mDao;
    }

    /**
     * 定位结果：保存定位到的城市
     */
    public static class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix with a null location or an empty city leaves the stored value untouched, so
            // current_city keeps the last city that was found.
            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                SPUtils.getInstance().put("current_city", location.getCity());
            }
        }
    }

    /**
     * Posts NetworkEven on each network change, and MobileTrafficEven when the network may be used
     * for uploads (Wi-Fi, or any network when upload-only-on-Wi-Fi is off).
     */
    private static class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 注册时收到的是当前状态，不是变化
            if (isInitialStickyBroadcast()) {
                return;
            }
            boolean available = NetworkUtil.isNetworkAvailable(context);
            EventBus.getDefault().post(new NetworkEven(available));
            // With the Wi-Fi-only setting on, mobile data gives only NetworkEven, while Wi-Fi also
            // gives MobileTrafficEven. With it off, any available network gives both. A lost
            // connection still posts NetworkEven(false) but never the upload event.
            if (available && (!DaoPrefs.getInstance().isWifi() || NetworkUtil.isWifiConnected(context))) {
                EventBus.getDefault().post(new MobileTrafficEven());
            }
        }
    }

    /**
     * 内存中的 Cookie，进程结束即清空
     */
    private static class MemoryCookieJar implements CookieJar {
        private final List<Cookie> mCookies = new ArrayList<>();

        /**
         * Both methods are synchronized because they share mCookies and OkHttp may call the jar
         * from several request threads at once.
         */
        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Each incoming cookie first removes any stored cookie with the same name, domain and
            // path, then is appended. A reset session cookie therefore replaces the old one, while
            // a cookie of the same name on another path is kept beside it.
            for (Cookie cookie : cookies) {
                Iterator<Cookie> iterator = mCookies.iterator();
                while (iterator.hasNext()) {
                    Cookie old = iterator.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
                mCookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            // Expired cookies are dropped here rather than on save. A cookie the server sets with
            // a past expiry to delete it is stored briefly, then removed at the next load without
            // being sent.
            long now = System.currentTimeMillis();
            Iterator<Cookie> iterator = mCookies.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                if (cookie.expiresAt() < now) {
                    iterator.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
