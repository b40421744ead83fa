/*
 * Requests one page of messages from the API and passes the returned page object to the view; the
 * subscription is registered with the base presenter through addDisposable.
 */
package com.lantaria.es.features.activity.mvp.presenter;

import com.chinaj.library.mvp.RxNullPresenter;
import com.lantaria.es.common.SxgxApi;
import com.lantaria.es.common.bean.MessageBean;
import com.lantaria.es.features.activity.mvp.contract.MessageContract;

import java.util.HashMap;
import java.util.Map;

public class MessagePresenter extends RxNullPresenter<MessageContract.View>
        implements MessageContract.Presenter {

    @Override
    public void loadMessageInfo(String currentPage) {

        Map<String,Object> map = new HashMap<>();

        Map<String,Object> pageMap = new HashMap<>();

        // The request body nests the paging values under "page", e.g. {"page": {"pageSize": "20",
        // "currentPage": "1"}}, with both values sent as strings.
        pageMap.put("pageSize","20");
        pageMap.put("currentPage",currentPage);

        map.put("page",pageMap);

        addDisposable(SxgxApi.getMessageList(map)
                .subscribe(messageBean -> {

                    MessagePresenter.this.getView().setMessageListView(messageBean.getPage());

                }, thr -> {
                }));

    }
}
