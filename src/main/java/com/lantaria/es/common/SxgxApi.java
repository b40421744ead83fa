/*
 * Static helpers, one per server call, each built as an RxJava Observable over an OkGo POST. Most
 * endpoint URLs are read from the default SPUtils store, so they must be saved there before a
 * call. The request body is either JSON (upJson) or a multipart form of HttpParams. The reply is
 * parsed into LzyResponse and unwrapped to its info field. Network work runs on the io scheduler
 * and results arrive on the Android main thread. Because doOnError comes after observeOn,
 * HttpUtils.handleError also runs on the main thread, before the subscriber's own error handler.
 */
package com.lantaria.es.common;

import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.utils.GsonUtil;
import com.chinaj.library.utils.HttpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonConvert;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.lantaria.es.common.bean.CommonBean;
import com.lantaria.es.common.bean.MessageBean;
import com.lantaria.es.common.bean.UserPhoneBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SxgxApi {
    public static Observable<MessageBean> getMessageList(Map<String, Object> map) {
        // The caller's map is serialized whole as the JSON body.
        return OkGo.<LzyResponse<MessageBean>>post(SPUtils.getInstance().getString("pushMsgListUrl"))
                .upJson(GsonUtil.toJson(map))
                .converter(new JsonConvert<LzyResponse<MessageBean>>() {
                })
                .adapt(new ObservableBody<LzyResponse<MessageBean>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(HttpUtils::handleError);


    }

    public static Observable<CommonBean> getMsgCount() {
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        // The body becomes {"params":{"readFlag":"0"}}: the flag map is nested under the "params"
        // key rather than sent at the top level.
        map.put("readFlag", "0");
        paramsMap.put("params",map);
        return OkGo.<LzyResponse<CommonBean>>post(SPUtils.getInstance().getString("pushMsgCountUrl"))
                .upJson(GsonUtil.toJson(paramsMap))
                .converter(new JsonConvert<LzyResponse<CommonBean>>() {
                })
                .adapt(new ObservableBody<LzyResponse<CommonBean>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(HttpUtils::handleError);


    }

    public static Observable<UserPhoneBean> getUserPhoneInfo(String unionId, String account) {
        HttpParams params = new HttpParams();
        params.put("unionId", unionId);
        params.put("account", account);
        // Sent as a multipart form with the unionId and account fields, not as JSON.
        return OkGo.<LzyResponse<UserPhoneBean>>post(SPUtils.getInstance().getString("getUserinfoUrl"))
                .isMultipart(true)
                .params(params)
                .converter(new JsonConvert<LzyResponse<UserPhoneBean>>() {
                })
                .adapt(new ObservableBody<LzyResponse<UserPhoneBean>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(HttpUtils::handleError);

    }

    public static Observable<Object> checkPhoneEquals(String phone) {
        // Identity fields come from the separate "LOOK" preferences store, while the URL still
        // comes from the default store.
        SPUtils spUtils = SPUtils.getInstance("LOOK");
        String uid = spUtils.getString("unionId");
        String account = spUtils.getString("account");

        HttpParams params = new HttpParams();
        params.put("mobilePhoneNo", phone);
        params.put("unionId", uid);
        params.put("account", account);


        return OkGo.<LzyResponse<Object>>post(SPUtils.getInstance().getString("checkMobileUrl"))
                .isMultipart(true)
                .params(params)
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<LzyResponse<Object>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(HttpUtils::handleError);
    }

    public static Observable<Object> unBindMobile(String msgId, String authCode) {
        SPUtils spUtils = SPUtils.getInstance("LOOK");
        // The phone number sent is the one stored under "phone_code", not one passed in; msgId and
        // authCode are the only caller inputs.
        String phone = spUtils.getString("phone_code");
        String unionId = spUtils.getString("unionId");
        String account = spUtils.getString("account");

        HttpParams params = new HttpParams();
        params.put("mobilePhoneNo", phone);
        params.put("account", account);
        params.put("unionId", unionId);
        params.put("authCode", authCode);
        params.put("msgId", msgId);
        return OkGo.<LzyResponse<Object>>post(SPUtils.getInstance().getString("unBindMobileUrl"))
                .isMultipart(true)
                .params(params)
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<LzyResponse<Object>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(HttpUtils::handleError);
    }

    public static Observable<Object> faceResult(String body) {
        // The body string is posted unchanged.
        return OkGo.<LzyResponse<Object>>post(SPUtils.getInstance().getString("proceceeCallbackUrl"))
                .upJson(body)
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<LzyResponse<Object>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(HttpUtils::handleError);

    }
    public static Observable<Object> getRpToken() {
        Map<String, Object> paramsMap = new HashMap<>();
        // The URL is fixed here rather than read from preferences, and the body is an empty JSON
        // object.
        return OkGo.<LzyResponse<Object>>post("http://m.edu-portal.example//app/h5/workflow/getRpToken.json")
                .upJson(GsonUtil.toJson(paramsMap))
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<LzyResponse<Object>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(HttpUtils::handleError);

    }
}
