/*
 * Registers JS bridge handlers on a BridgeWebView, so the page can open a province/city/district
 * picker, open a new web view, run face verification through RPSDK, choose personnel and open a
 * reimbursement detail screen. initJS must be called before the page can invoke any of them.
 * Handlers that reply do so by passing a JSON string to their own bridge callback. The personnel
 * handler stores its callback in mCommonFunction, which getCommonFunc hands out until
 * removeCommonFunc clears it or a newer request replaces it.
 */
package com.lantaria.es.features;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.security.rp.RPSDK;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lantaria.es.common.constants.ActivityRequestCode;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSCommonBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.SearchCommonActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.extend.CommonWebViewDecorator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class SxgxCommonWebViewDecoratorImpl implements CommonWebViewDecorator {


    private String TAG = "SxgxCommonWebViewDecoratorImpl";

    /**
     * Registers the picker handler inline and the other four through helpers; each handler replies
     * through its own function argument.
     */
    @Override
    public void initJS(BridgeWebView webView, CallBackFunction callBackFunction, Context context) {
        Log.d(TAG, "initJS: 陕西高校CommonWebView功能扩展");

        // 选择省市区
        webView.registerHandler("MS_AppSelectCity", ((data, function) -> {
            // A fresh picker and config are built on every call, so settings never carry over
            // between calls.
            final JDCityPicker cityPicker = new JDCityPicker();
            JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
            // Shows all three levels, closes through a confirm button, and loads its data from the
            // sxgx_city.json asset.
            jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
            jdCityConfig.setCloseType(JDCityConfig.CloseType.SHOW_CONFIRM);
            jdCityConfig.setCitySource("sxgx_city.json");
            cityPicker.init(context);
            cityPicker.setConfig(jdCityConfig);
            cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject cityInfoObject = new JSONObject();
                    String districtName = "";
                    String cityName = "";
                    String provinceName = "";
                    // Each level is null-checked, and a missing level stays an empty string.
                    if (ObjectUtils.isNotEmpty(district)) {
                        districtName = district.getName();
                    }
                    if (ObjectUtils.isNotEmpty(city)) {
                        cityName = city.getName();
                    }
                    if (ObjectUtils.isNotEmpty(province)) {
                        provinceName = province.getName();
                    }
                    // If neither a district nor a city name is present, the method returns without
                    // replying, so the page gets no answer.
                    if (ObjectUtils.isEmpty(districtName) && ObjectUtils.isEmpty(cityName)) {
                        return;
                    }
                    try {
                        // Reply shape, e.g.
                        // {"data":{"cityName":"A","districtName":"B"},"success":"1","code":"200"};
                        // only the city and district names are sent.
                        cityInfoObject.put("cityName",cityName);
                        cityInfoObject.put("districtName", districtName);
                        jsonObject.put("data", cityInfoObject);
                        jsonObject.put("success", "1");
                        jsonObject.put("code", "200");
                        function.onCallBack(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            cityPicker.showCityPicker();
        }));

        MS_AppOpenNewView(webView, context);
        MS_AppOpenUserRealPerson(webView, context);
        MS_AppSelectPersonnel(webView, context, callBackFunction);
        MS_AppOpenReimbAuditResult(webView, context);

    }

    /**
     * Opens the legacy reimbursement detail screen; this handler never replies to the page.
     */
    private void MS_AppOpenReimbAuditResult(BridgeWebView webView, Context context) {
        // 打开报销跳转
        webView.registerHandler("MS_AppOpenReimbAuditResult", ((data, function) -> {
            LogUtil.e("data", data);
            try {
                JSONObject dataJson = new JSONObject(data);
                // The match is against the string "1", so {"success":1} (a number) skips
                // navigation. A missing "success" key makes get throw JSONException, which is
                // caught below.
                if (dataJson.get("success").equals("1")) {
                    // The "data" value is read as a string, parsed by Gson into a Reimbursement
                    // and passed as a parcelable. Navigating from the top activity with
                    // EXPENSE_ACCOUNT_CODE delivers the result to that activity.
                    Reimbursement itemData = GsonUtil.parse(dataJson.optString("data"), Reimbursement.class);
                    String url = "/expense/oldExpenseAccountEdtail";
                    Postcard postcard = ARouter.getInstance().build(url);
                    postcard.withParcelable("extra:reimbursement_item", itemData);
                    postcard.navigation(ActivityUtils.getTopActivity(), ActivityRequestCode.EXPENSE_ACCOUNT_CODE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
    }

    /**
     * Protected, so a subclass can replace it. The request is parsed into a JSCommonBean, and
     * onSuccess starts SearchCommonActivity in EXPENSE_PEOPLE mode with request code 2.
     */
    protected void MS_AppSelectPersonnel(BridgeWebView webView, Context context, CallBackFunction callBackFunction) {
        webView.registerHandler("MS_AppSelectPersonnel", ((data, function) -> {
            try {
                CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                    @Override
                    public void onSuccess(JSCommonBean object) {
                        Intent intent = new Intent(context, SearchCommonActivity.class);
                        intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PEOPLE);
                        intent.putExtra("extra:url", object.getUrl());
                        try {
                            // A non-numeric or null type throws NumberFormatException, which is
                            // swallowed, so the searchType extra is simply left out.
                            intent.putExtra("searchType", Integer.valueOf(object.getType()));
                        } catch (Exception e) {

                        }
                        intent.putExtra("BANK_ANME", object.getBankName());
                        intent.putExtra("BANK_ACCOUNT", object.getBankAccount());
                        intent.putExtra("hasBtn", object.getHasBtn());
                        // The cast requires getStaffIds to return an ArrayList instance.
                        intent.putStringArrayListExtra("selectEmployeeList", (ArrayList<String>) object.getStaffIds());
                        ActivityUtils.startActivityForResult(ActivityUtils.getTopActivity(), intent, 2);
                    }
                });
                // Stored only after jsHandle returns normally. Each new request overwrites the
                // previous callback.
                mCommonFunction = function;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, e.getMessage());
            }
        }));
    }

    private void MS_AppOpenUserRealPerson(BridgeWebView webView, Context context) {
        // 人脸识别
        webView.registerHandler("MS_AppOpenUserRealPerson", (data, function) -> {
            CommonUtil.jsHandle(data, object -> {
                String token = object.optString("token");
                // A one-element array is used because the lambda can only capture effectively
                // final locals, yet the callback must assign the result.
                final String[] faceResult = {""};
                RPSDK.start(token, context, (audit, s, s1) -> {
                    Log.d(TAG, "onAuditResult: s = " + s + " s1 = " + s1 + " result = " + String.valueOf(audit));
                    // AUDIT_PASS maps to "1" and any other outcome to "0". The reply echoes the
                    // request with faceResult added, e.g. {"token":"t"} becomes data
                    // {"token":"t","faceResult":"1"}.
                    if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                        faceResult[0] = "1";
                        ToastUtils.showShort("人脸认证成功");
                    } else {
                        faceResult[0] = "0";
                        ToastUtils.showShort("人脸认证失败");
                    }
                    JSONObject response = JSActionBean.createDefaultJsonObject();
                    try {
                        object.put("faceResult", faceResult[0]);
                        response.put("data", object);
                        function.onCallBack(response.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }, error -> {
            });
        });


    }

    private void MS_AppOpenNewView(BridgeWebView webView, Context context) {
        // Opens the given url in CommonWebviewActivity with web view type 8 and an empty title;
        // nothing is sent back to the page.
        webView.registerHandler("MS_AppOpenNewView", (data, function) -> {
            CommonUtil.jsHandle(data, object -> {
                String url = object.optString("url");
                Intent intent = new Intent();
                intent.setClass(context, CommonWebviewActivity.class);
                intent.putExtra("extra:url", url);
                intent.putExtra("extra:webview_type", 8);
                intent.putExtra("extra:webview_title", "");
                ActivityUtils.startActivity(intent);
            }, error -> {

            });
        });


    }

    /**
     * Callback of the latest personnel-selection request; null before the first one and after
     * removeCommonFunc.
     */
    private CallBackFunction mCommonFunction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public CallBackFunction getCommonFunc() {
        return mCommonFunction;
    }

    @Override
    public void removeCommonFunc() {
        mCommonFunction = null;
    }

    @Override
    public JSONObject getJsonObject(Intent data) {
        return null;
    }

    @Override
    public boolean useCustomJsonObject() {
        return false;
    }
}
