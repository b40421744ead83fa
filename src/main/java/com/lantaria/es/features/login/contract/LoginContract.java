package com.lantaria.es.features.login.contract;

import com.chinaj.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;

import java.util.List;

public interface LoginContract {

    interface View extends BaseMvpView {

        /**
         * Called once the login succeeded and its data is stored, before the home screen opens.
         */
        void login();

        /**
         * The account is activated but has no bound phone: offer the binding, then the password
         * change, then the login.
         */
        void promptUserBindPhone(List<SiteBean> data);
    }

    interface Presenter extends MvpPresenter<LoginContract.View> {

        /**
         * Looks up the account's sites (account = recognizeCode + workNo). One site, or the given
         * unionId, goes on to the activation check; several open AllSiteActivity, whose choice
         * comes back through {@link #checkUserAndLogin(String)}.
         */
        void checkUserAndLogin(String recognizeCode, String workNo, String password, String unionId);

        /**
         * Goes on with the stored inputs for the chosen site: activation check, then the prompts
         * or the login.
         */
        void checkUserAndLogin(String unionId);

        /**
         * Logs in to the current site, stores the session and opens the home screen.
         */
        void login(String password);

        /**
         * The sites of the last account lookup, empty before it.
         */
        List<SiteBean> getSites();
    }
}
