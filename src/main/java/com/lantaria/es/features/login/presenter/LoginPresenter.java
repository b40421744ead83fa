package com.lantaria.es.features.login.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chinaj.library.mvp.RxNullPresenter;
import com.lantaria.es.features.activity.MainActivity;
import com.lantaria.es.features.login.AllSiteActivity;
import com.lantaria.es.features.login.LoginActivity;
import com.lantaria.es.features.login.contract.LoginContract;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Login: account lookup (sites), site choice, activation check, login. The view shows the
 * loading dialog before the lookup; it is dismissed where the chain stops (error, prompt, site
 * list, home screen).
 */
public class LoginPresenter extends RxNullPresenter<LoginContract.View> implements LoginContract.Presenter {

    private String mRecognizeCode;
    private String mWorkNo;
    private String mPassword;
    private String mUnionId;
    private ArrayList<SiteBean> mSites = new ArrayList<>();
    /**
     * True while AllSiteActivity is open for this login; a site picked for another screen (forgot
     * password) is not a login.
     */
    private boolean mSiteRequested;

    @Override
    public void checkUserAndLogin(String recognizeCode, String workNo, String password, String unionId) {
        mRecognizeCode = recognizeCode;
        mWorkNo = workNo;
        mPassword = password;
        mSiteRequested = false;
        HttpParams params = new HttpParams();
        params.put("recognizeNo", recognizeCode);
        params.put("workNo", workNo);
        OkGo.<LzyResponse<ArrayList<SiteBean>>>post(ApiUrl.getLoginCheckUser())
                .tag(this)
                .params(params)
                .execute(new LoginCallback<LzyResponse<ArrayList<SiteBean>>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<ArrayList<SiteBean>>> response) {
                        ArrayList<SiteBean> sites = response.body().info;
                        mSites = sites == null ? new ArrayList<>() : sites;
                        if (ObjectUtils.isNotEmpty(unionId)) {
                            checkActivation(unionId);
                        } else if (mSites.size() == 1) {
                            checkActivation(mSites.get(0).unionId);
                        } else if (mSites.isEmpty()) {
                            getView().dissmissLoadingDialog();
                            ToastUtils.showShort("该账户不存在站点");
                        } else {
                            getView().dissmissLoadingDialog();
                            mSiteRequested = true;
                            Intent intent = new Intent(Utils.getApp(), AllSiteActivity.class);
                            intent.putParcelableArrayListExtra("siteList", mSites);
                            ActivityUtils.startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void checkUserAndLogin(String unionId) {
        if (!mSiteRequested) {
            return;
        }
        mSiteRequested = false;
        getView().showLoadingDialog();
        checkActivation(unionId);
    }

    /**
     * isActive 0 (not activated) and 1 go to the view's RegistEven prompts; 2 (active) without a
     * bound phone offers the binding; otherwise the login goes on.
     */
    private void checkActivation(String unionId) {
        mUnionId = unionId;
        // The site's host is the zyj host (host:port, no scheme); the activation prompts may bind a
        // phone there before the login answer stores it again.
        for (SiteBean site : mSites) {
            if (unionId.equals(site.unionId)) {
                SPUtils.getInstance().put("zyj_url", site.domainName);
            }
        }
        HttpParams params = new HttpParams();
        params.put("account", mRecognizeCode + mWorkNo);
        params.put("unionId", unionId);
        OkGo.<LzyResponse<Activation>>post(ApiUrl.getCheckUserActivation())
                .tag(this)
                .params(params)
                .execute(new LoginCallback<LzyResponse<Activation>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Activation>> response) {
                        Activation info = response.body().info;
                        if (info.isActive == 0 || info.isActive == 1) {
                            getView().dissmissLoadingDialog();
                            RegistEven even = new RegistEven();
                            even.isActive = info.isActive;
                            EventBus.getDefault().post(even);
                        } else if (!"1".equals(info.hasBindMobile)) {
                            getView().dissmissLoadingDialog();
                            getView().promptUserBindPhone(mSites);
                        } else {
                            login(mPassword);
                        }
                    }
                });
    }

    @Override
    public void login(String password) {
        mPassword = password;
        getView().showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("account", mRecognizeCode + mWorkNo);
        params.put("password", password);
        params.put("unionId", mUnionId);
        OkGo.<LzyResponse<LoginInfo>>post(ApiUrl.getLoginUserLogin())
                .tag(this)
                .params(params)
                .execute(new LoginCallback<LzyResponse<LoginInfo>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<LoginInfo>> response) {
                        LoginInfo info = response.body().info;
                        SPUtils sp = SPUtils.getInstance();
                        sp.put("token", info.token);
                        // The login screen fills the work number and the code back in.
                        sp.put("login_name", mWorkNo);
                        sp.put("recognizeNo", mRecognizeCode);
                        // host:port, no scheme
                        sp.put("zyj_url", info.zyjUrl);
                        SPUtils look = SPUtils.getInstance("LOOK");
                        look.put("siteID", info.siteId);
                        look.put("unionId", info.unionId);
                        look.put("account", info.account);
                        look.put("domainName", info.domainName);
                        look.put("mainUrl", info.mainUrl);
                        DaoPrefs.getInstance().setLoginName(info.loginName);
                        DaoPrefs.getInstance().setUserInfo(GsonUtil.toJson(info));

                        getView().dissmissLoadingDialog();
                        getView().login();
                        ActivityUtils.startActivity(MainActivity.class);
                        ActivityUtils.finishActivity(LoginActivity.class);
                    }
                });
    }

    @Override
    public List<SiteBean> getSites() {
        return mSites;
    }

    /**
     * Answer of the activation check: isActive 0 (not activated) and 1 lead to the login screen's
     * prompts, 2 is active; hasBindMobile "1" when a phone is bound.
     */
    static class Activation {
        int isActive;
        String hasBindMobile;
    }

    /**
     * Answer of the login; zyjUrl and domainName are host:port without a scheme.
     */
    static class LoginInfo {
        String token;
        String loginName;
        String userId;
        String account;
        String unionId;
        String siteId;
        String zyjUrl;
        String domainName;
        String mainUrl;
    }

    /**
     * A failed request shows its message (the server's for success false) and ends the chain.
     */
    private abstract class LoginCallback<T> extends DialogCallback<T> {
        @Override
        public void onError(Response<T> response) {
            super.onError(response);
            getView().dissmissLoadingDialog();
        }
    }
}
