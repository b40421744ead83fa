/*
 * Builds the endpoint URLs the app calls by joining a host with a fixed path. The host normally
 * comes from getBaseUrl, which prefers an injected CustomUrl and otherwise reads SharedPreferences
 * through SPUtils, choosing by stored user type. Some endpoints use other stored hosts instead
 * (zyj_url, account_easy, misDomainApp), or switch to the VelbevioUrl.TEST host when
 * Util.isLocalType() is true. The getter methods re-read preferences on every call, so they follow
 * later changes to the stored hosts.
 */
package com.velbevio.weinicaishuicommonbusiness.common.api;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Util;

@SuppressWarnings("WeakerAccess")
public class ApiUrl {

    /**
     * When non-null, this overrides the preference lookup for every getBaseUrl caller. It is read
     * on each call rather than cached.
     */
    public static CustomUrl mCustomUrl;

    public static void setCustomUrl(CustomUrl customUrl) {
        mCustomUrl = customUrl;
    }

    /**
     * BASE_URL and VERSION are computed once during class initialization. Calling setCustomUrl
     * first triggers that initialization, so both fields use the preference-based host and never
     * see a later change; getVERSION gives a fresh value.
     */
    public static String BASE_URL = getBaseUrl();
    public static String VERSION = getBaseUrl()+"/app/about/checkNewVersion.json";


    /**
     * 客户地址
     */
    public interface VelbevioUrl {
        String PRODUCTION = "http://app.vendor.example/";
        String TEST = "http://test.portal.vendor.example/";
        String BETA = "http://beta.portal.vendor.example/";
        String DEMO = "http://demo.app.vendor.example/";
        String LOCAL = "";
    }

    public interface EnterpriseURL {
        String PRODUCTION = "http://gov.vendor.example/";
        String TEST = "http://test.gov.vendor.example/";
        String BETA = "http://beta.gov.vendor.example/";
        String DEMO = "http://demo.gov-app.vendor.example/";
        String LOCAL = "";
    }

    public interface ZYJ {
        String PRODUCTION = "http://es-app.vendor.example/";
        String TEST = "http://test.es.vendor.example/";
        String BETA = "http://beta.zej.vendor.example/";
        String DEMO = "http://demo.es.vendor.example/";
    }

    /**
     * In local mode, login requests go to the fixed TEST host and ignore the stored base URL.
     */
    public static final String getLoginCheckUser() {
        return (Util.isLocalType() ? VelbevioUrl.TEST : getBaseUrl()) + "appRh/user/login/checkUser.json";
    }

    public static final String getLoginAppTokenLogin() {
        // Returns only a relative path, so the caller must prepend a host.
        return "appRh/user/login/appTokenLogin.json";
    }

    public static final String getLoginUserLogin() {
        return (Util.isLocalType() ? VelbevioUrl.TEST : getBaseUrl()) + "appRh/user/login/login.json";
    }

    public static final String getResetPasswordResetPassword() {
        return getBaseUrl() + "appRh/user/resetPassword/resetPassword.json";
    }

    public static final String getRegisterCheckMobile() {
        return getBaseUrl() + "appRh/user/register/checkMobile.json";
    }

    public static final String getRegisterVCode() {
        return getBaseUrl() + "appRh/user/register/vcode.json";
    }

    public static final String getRegisterSendPhoneCode() {
        return getBaseUrl() + "appRh/user/register/sendPhoneCode.json";
    }

    /**
     * 识别附件
     */
    public static final String getIdentiferInfo() {
        return "http://" + SPUtils.getInstance().getString("zyj_url") + "/app/h5/reimb/queryBillIdByBarCode.json?token=" + SPUtils.getInstance().getString("token");
    }

    public static final String getAddUserSystemRelInfo() {
        return getBaseUrl() + "/app/user/userInfo/addUserSystemRelInfo.json";
    }

    public static final String getResetPasswordValidateRegisterInfo() {
        return getBaseUrl() + "appRh/user/resetPassword/validateRegistInfo.json";
    }

    public static final String getResetPasswordCheckUser() {
        return getBaseUrl() + "appRh/user/resetPassword/checkUser.json";
    }

    public static final String getResetPasswordSendPhoneCode() {
        return getBaseUrl() + "appRh/user/resetPassword/sendPhoneCode.json";
    }

    public static final String getGetUserUploadSet() {
        return getBaseUrl() + "/app/user/userInfo/getUserUploadSet.json";
    }

    public static final String getUpdateUserUploadSet() {
        return getBaseUrl() + "/app/user/userInfo/updateUserUploadSet.json";
    }

    public static final String getCheckUserActivation() {
        return getBaseUrl() + "/app/user/userInfo/checkUserActivation.json";
    }

    public static final String getVERSION() {
        return getBaseUrl() + "/app/about/checkNewVersion.json";
    }

    public static final String getHomeInfoUrl() {
        // This choice runs opposite to login: local mode uses getBaseUrl, and otherwise it uses
        // the zyj_url host followed by "/".
        return (Util.isLocalType() ? getBaseUrl() : "http://" + SPUtils.getInstance().getString("zyj_url") + "/") + "app/h5/home/homeInfo.json";
    }

    public static final String getCheckUserUrl() {
        // The account_easy value is used as stored, so it must already end with "/" for the path
        // to join correctly.
        return getZYJBaseUrl() + "app/h5/home/checkUser.json";
    }

    public static final String pushSuccess() {

        // Joins the stored misDomainApp host with a path that starts with "/".
        return SPUtils.getInstance().getString("misDomainApp") + "/app/sso/imageUploadResult.json";
    }

    public static final String getReimbImgListUrl() {
        // Returns the stored URL unchanged; no host is joined.
        return SPUtils.getInstance().getString("reimb_bill_img_url_list");
    }

    //退出登录
    public static final String getLogoutUrl() {
        return getBaseUrl() + "appRh/user/login/logout.json";
    }

    public static String getZYJBaseUrl() {
        return SPUtils.getInstance().getString("account_easy");
    }

    /**
     * 获取baseurl,1表示企业用户,其他表示客户用户
     */
    public static final String getBaseUrl() {
        // An injected CustomUrl takes precedence over any stored host.
        if (mCustomUrl != null) {
            return mCustomUrl.getBaseUrl();
        }
        // A missing user_type_ll defaults to -1, so only a stored 1 selects enterpriseUrl. For
        // example, 2 or absent gives baseUrl.
        return SPUtils.getInstance().getInt("user_type_ll",-1) != 1 ? SPUtils.getInstance().getString("baseUrl") : SPUtils.getInstance().getString("enterpriseUrl");

    }



    /**
     * Lets callers supply the host dynamically; getBaseUrl calls it each time while it is set.
     */
    public interface CustomUrl {

        String getBaseUrl();

    }


}
