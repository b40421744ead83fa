/*
 * Contract through which an app customises a bridge-enabled web view screen. The app can supply
 * its own initial data object and register extra JavaScript handlers against the page's callback.
 * It can also hand out and release the callback for a pending page call, and receive activity
 * results and right-button clicks.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview.delegate;

import android.content.Context;
import android.content.Intent;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

public interface CommonWebViewDelegate {

    /**
     * 自定义初始化DS
     * 先判断{@code useCustomJsonObject()}是否返回true
     */
    JSONObject getJsonObject(Intent mIntent);

    /**
     * 是否需要自定义初始化DS
     * @return 如果返回true调用{@code getJsonObject(Intent mIntent)}方法封装传给webView的data
     */
    boolean useCustomJsonObject();

    /**
     * 回传JSMethod的CallBackFunction  以供自定义H5调用Java
     */
    void initJS(BridgeWebView mWebView, CallBackFunction h5CallBackFunction, Context context);

    /**
     * 根据JSMethod回调的CallBackFunction（H5方发过来的）
     * @return commonFunc
     */
    CallBackFunction getCommonFunc();

    /**
     * 移除jsMethod回调的CallBackFunction
     */
    void removeCommonFunc();

    /**
     * onActivityResult接口回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 右上角按钮点击事件回调方法
     */
    void onRightClick();
}
