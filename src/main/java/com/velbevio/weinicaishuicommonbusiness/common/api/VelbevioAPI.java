/*
 * Exposes the library's server calls as static methods, all built on OkGo and so sharing its
 * client and cookies. Addresses come from ApiUrl getters, from values stored in SPUtils under
 * fixed keys, or from a url the caller passes. Callback methods return nothing and report through
 * the callback they are given. Observable methods decode the LzyResponse envelope with JsonConvert
 * and pass on only its info field. revokeReimbFormUrl uses its own converter so the caller can
 * read the whole envelope.
 */
package com.velbevio.weinicaishuicommonbusiness.common.api;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okrx2.adapter.ObservableBody;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AuthBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TaxiStatusBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonConvert;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

/**
 * The requests of the common library. Callback requests are POSTs to their ApiUrl address (or
 * the given one): form params, or a JSON body for the map and string forms. Observable requests
 * run on the io scheduler and deliver on the main thread; an answer with success false is an
 * error, except for revokeReimbFormUrl, which emits the envelope itself.
 */
public class VelbevioAPI {

    /**
     * Sends params as form fields; the tag marks the request so that OkGo can cancel it together
     * with others sharing that tag.
     */
    private static <T> void post(Object tag, String url, HttpParams params, Callback<T> callback) {
        OkGo.<T>post(url)
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    /**
     * Sends the string unchanged as the request body, so the caller must supply valid JSON.
     */
    private static <T> void postJson(Object tag, String url, String json, Callback<T> callback) {
        OkGo.<T>post(url)
                .tag(tag)
                .upJson(json)
                .execute(callback);
    }

    //OSS 服务器信息
    public static <T> void getOssServerUrl(Callback<T> callback) {
        // Has no tag and no parameters; the address is read from SPUtils at call time, so it must
        // have been stored beforehand.
        OkGo.<T>post(SPUtils.getInstance().getString("get_oss_config_url"))
                .execute(callback);
    }

    //附件关联报销单
    public static <T> void joinPackUrl(Object tag, String url, Map<String, Object> params, Callback<T> callback) {
        // GsonUtil turns the map into JSON; nested maps and lists become nested JSON objects and
        // arrays.
        postJson(tag, url, GsonUtil.toJson(params), callback);
    }

    //分页查询
    public static <T> void search(Object tag, String url, String json, Callback<T> callback) {
        postJson(tag, url, json, callback);
    }

    /**
     * Makes the same request as the String overload, serialising the map first.
     */
    public static <T> void search(Object tag, String url, Map<String, Object> params, Callback<T> callback) {
        postJson(tag, url, GsonUtil.toJson(params), callback);
    }

    //列表查询
    public static <T> void searchList(Object tag, String url, Map<String, Object> params, Callback<T> callback) {
        postJson(tag, url, GsonUtil.toJson(params), callback);
    }

    //可选票据数量
    public static <T> void querySelectBillNumUrl(Object tag, String url, Map<String, String> params, Callback<T> callback) {
        // The map holds strings only, so every value goes out as a JSON string: 5 is sent as "5"
        // rather than as a number.
        postJson(tag, url, GsonUtil.toJson(params), callback);
    }

    //注册-校验手机号
    public static <T> void checkMobile(Object tag, HttpParams params, Callback<T> callback) {
        // The form calls from here to verson each post to a fixed ApiUrl address and differ only
        // in that address.
        post(tag, ApiUrl.getRegisterCheckMobile(), params, callback);
    }

    //图片验证码
    public static <T> void vcode(Object tag, HttpParams params, Callback<T> callback) {
        post(tag, ApiUrl.getRegisterVCode(), params, callback);
    }

    //注册-发送短信验证码
    public static <T> void sendPhoneCode(Object tag, HttpParams params, Callback<T> callback) {
        post(tag, ApiUrl.getRegisterSendPhoneCode(), params, callback);
    }

    //重置密码-发送短信验证码
    public static <T> void resetPasswordSendPhoneCode(Object tag, HttpParams params, Callback<T> callback) {
        post(tag, ApiUrl.getResetPasswordSendPhoneCode(), params, callback);
    }

    //重置密码-校验短信验证码
    public static <T> void validateRegistInfo(Object tag, HttpParams params, Callback<T> callback) {
        post(tag, ApiUrl.getResetPasswordValidateRegisterInfo(), params, callback);
    }

    //重置密码
    public static <T> void resetPassword(Object tag, HttpParams params, Callback<T> callback) {
        post(tag, ApiUrl.getResetPasswordResetPassword(), params, callback);
    }

    //上传设置
    public static <T> void getUserUploadSet(Object tag, HttpParams params, Callback<T> callback) {
        post(tag, ApiUrl.getGetUserUploadSet(), params, callback);
    }

    public static <T> void updateUserUploadSet(Object tag, HttpParams params, Callback<T> callback) {
        post(tag, ApiUrl.getUpdateUserUploadSet(), params, callback);
    }

    //版本检查
    public static <T> void verson(Object tag, HttpParams params, Callback<T> callback) {
        post(tag, ApiUrl.getVERSION(), params, callback);
    }

    /**
     * @param baseUrl the site's address, ending with "/"
     */
    public static <T> void appTokenLogin(Object tag, HttpParams params, String baseUrl, Callback<T> callback) {
        // The path is joined by plain string concatenation, so no separator is inserted between
        // baseUrl and it.
        post(tag, baseUrl + ApiUrl.getLoginAppTokenLogin(), params, callback);
    }

    //重置密码-账号所属站点
    public static Observable<ArrayList<SiteBean>> queryUserType(String account) {
        // The account string is sent as the form field mobile.
        HttpParams params = new HttpParams();
        params.put("mobile", account);
        // JsonConvert decodes the envelope and info becomes the emitted list. Under RxJava 2, a
        // null info ends the stream with an error instead of an item.
        return OkGo.<LzyResponse<ArrayList<SiteBean>>>post(ApiUrl.getResetPasswordCheckUser())
                .params(params)
                .converter(new JsonConvert<LzyResponse<ArrayList<SiteBean>>>() {
                })
                .adapt(new ObservableBody<LzyResponse<ArrayList<SiteBean>>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //查询打车订单
    public static Observable<TaxiStatusBean> queryTaxiStatus() {
        // The address is read from SPUtils on each call, and the emitted value is the envelope's
        // info holding the order state.
        return OkGo.<LzyResponse<TaxiStatusBean>>post(SPUtils.getInstance().getString("queryExistOrderUrl"))
                .converter(new JsonConvert<LzyResponse<TaxiStatusBean>>() {
                })
                .adapt(new ObservableBody<LzyResponse<TaxiStatusBean>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //首页查询（最新报销单和数量）
    public static Observable<HomeBean> queryMessageAndReimb() {
        return OkGo.<LzyResponse<HomeBean>>post(SPUtils.getInstance().getString("queryHomeDataUrl   "))
                .converter(new JsonConvert<LzyResponse<HomeBean>>() {
                })
                .adapt(new ObservableBody<LzyResponse<HomeBean>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //企业服务权限
    public static Observable<AuthBean> queryServiceAuth() {
        return OkGo.<LzyResponse<AuthBean>>post(SPUtils.getInstance().getString("queryAuthDataUrl"))
                .converter(new JsonConvert<LzyResponse<AuthBean>>() {
                })
                .adapt(new ObservableBody<LzyResponse<AuthBean>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //行程订单详情，url 由网页给出
    public static Observable<Object> getTravelOrderDetail(String url, String orderId, String orderType) {
        // orderId and orderType go as form fields to the address the page supplied; info is
        // emitted as an untyped Object for the caller to interpret.
        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        params.put("orderType", orderType);
        return OkGo.<LzyResponse<Object>>post(url)
                .params(params)
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<LzyResponse<Object>>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 撤回报销单. Emits the envelope whether success is true or false.
     */
    public static Observable<LzyResponse<Object>> revokeReimbFormUrl(String reimbId) {
        // Sent as the form field id.
        HttpParams params = new HttpParams();
        params.put("id", reimbId);
        // Parses the body straight into LzyResponse without JsonConvert, so an answer with success
        // false is still emitted as an item. A missing body makes this converter return null.
        Converter<LzyResponse<Object>> envelope = response -> response.body() == null ? null
                : com.chinaj.library.utils.GsonUtil.<LzyResponse<Object>>parse(response.body().string(),
                new TypeToken<LzyResponse<Object>>() {
                }.getType());
        // No map step follows, so subscribers receive the whole envelope rather than its info.
        return OkGo.<LzyResponse<Object>>post(SPUtils.getInstance().getString("revokeReimbFormUrl"))
                .params(params)
                .converter(envelope)
                .adapt(new ObservableBody<LzyResponse<Object>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
