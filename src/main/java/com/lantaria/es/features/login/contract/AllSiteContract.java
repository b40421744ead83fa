package com.lantaria.es.features.login.contract;

import com.chinaj.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.lantaria.es.features.login.SortModel;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;

import java.util.ArrayList;
import java.util.List;

public interface AllSiteContract {

    interface Presenter extends MvpPresenter<AllSiteContract.View> {

        /**
         * The full list built by getSite, sorted; empty before getSite.
         */
        List<SortModel> getSortSourceList();

        /**
         * An empty filter shows the full list again; otherwise the sites whose name contains it or
         * whose pinyin starts with it.
         */
        void filterData(String filter);

        /**
         * Builds the sorted list from the sites (null gives an empty list) and shows it.
         */
        void getSite(ArrayList<SiteBean> siteList);
    }

    interface View extends BaseMvpView {

        void setSortView(List<SortModel> data);

        void updateSortView(List<SortModel> data);
    }
}
