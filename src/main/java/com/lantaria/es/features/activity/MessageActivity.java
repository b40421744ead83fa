/*
 * Shows a paged message list with pull-to-refresh. It asks the presenter for one page at a time
 * and appends each page handed back through setMessageListView. currentPage is the only paging
 * state: refresh resets it to 1 and clears the list, and load-more increments it.
 */
package com.lantaria.es.features.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chinaj.library.mvp.BaseMvpActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lantaria.es.R;
import com.lantaria.es.common.bean.MessageBean;
import com.lantaria.es.features.activity.mvp.contract.MessageContract;
import com.lantaria.es.features.activity.mvp.presenter.MessagePresenter;
import com.lantaria.es.features.adapter.MessageAdapter;
import com.lantaria.es.features.other.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseMvpActivity<MessageContract.View, MessageContract.Presenter>
        implements MessageContract.View {

    private TopBarView mTopBarView;
    private RecyclerView mRvMessage;
    private SmartRefreshLayout mRefreshLayout;
    private MessageAdapter mMessageAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place and the adapter notified, so
     * the reference must not be replaced.
     */
    private List<MessageBean.PageBean.RecordsBean> mMessageList = new ArrayList<>();
    /**
     * Starts at 0 so that the first load-more, started from initData, moves it to 1 and requests
     * page 1.
     */
    private int currentPage = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        mRefreshLayout = findViewById(R.id.rv_refresh_layout);
        mRvMessage = findViewById(R.id.rv_message);
        mTopBarView = findViewById(R.id.top_bar);
        mTopBarView.setTitle("消息");
        mTopBarView.setMainTitle("消息");
        mTopBarView.setSubTitle("X2019156156156156");
        mRvMessage.setLayoutManager(new LinearLayoutManager(this));
        mMessageAdapter = new MessageAdapter(R.layout.adapter_message, mMessageList);
        mRvMessage.setAdapter(mMessageAdapter);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Clearing first makes the refreshed page 1 land in an empty list instead of being
            // appended after earlier pages.
            mMessageList.clear();
            mMessageAdapter.notifyDataSetChanged();
            currentPage = 1;
            getPresenter().loadMessageInfo("1");
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            currentPage++;
            getPresenter().loadMessageInfo(currentPage + "");
        });
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initData() {
        // Starts the first page through the load-more listener rather than calling the presenter
        // directly.
        mRefreshLayout.autoLoadMore();
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @NonNull
    @Override
    public MessageContract.Presenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void setMessageListView(MessageBean.PageBean pageBean) {
        // Both finish calls are made because this one callback serves both refresh and load-more.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mMessageList.addAll(pageBean.getRecords());
        mMessageAdapter.notifyDataSetChanged();
        // Example: with totalPage 3, the response for page 3 has currentPage 3, and 3 <= 3 stops
        // further load-more.
        if (pageBean.getTotalPage() <=  pageBean.getCurrentPage()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}
