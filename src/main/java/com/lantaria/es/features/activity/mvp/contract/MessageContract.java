/*
 * Declares the message-list screen's contract: the presenter loads one page of messages by page
 * number and hands the resulting page object to the view.
 */
package com.lantaria.es.features.activity.mvp.contract;

import com.chinaj.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.lantaria.es.common.bean.MessageBean;

public interface MessageContract {

    interface Presenter extends MvpPresenter<MessageContract.View> {


        /**
         * currentPage is passed through as a string request value, not as an int.
         */
        void loadMessageInfo(String currentPage);

    }

    interface Model {

    }

    interface View extends BaseMvpView {

        void setMessageListView(MessageBean.PageBean pageBean);
    }
}
