/*
 * Shows the site list passed in through the intent and lets the user filter it, jump by first
 * letter, or pick an entry. initData hands the list to the presenter, which calls setSortView;
 * each filter-box change calls filterData, which calls updateSortView. Picking a site posts an
 * EventSiteSelect with Type 1 on the default EventBus, then closes the screen. initView must run
 * before setSortView, because sortListView is assigned there.
 */
package com.lantaria.es.features.login;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chinaj.library.mvp.BaseMvpActivity;
import com.chinaj.library.widget.ClearEditText;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lantaria.es.R;
import com.lantaria.es.features.login.contract.AllSiteContract;
import com.lantaria.es.features.login.presenter.AllSitePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @function  : 站点选择属列表
 */

public class AllSiteActivity  extends BaseMvpActivity<AllSiteContract.View,AllSiteContract.Presenter>implements AllSiteContract.View{
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    @Override
    public int getLayoutId() {
        return R.layout.activity_all_site_list;
    }

    @Override
    public void initVariable() {

    }

    @NonNull
    @Override
    public AllSiteContract.Presenter createPresenter() {
        return new AllSitePresenter();
    }

    /**
     * 界面控件初始化
     */
    @Override
    public void initView() {
        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // The adapter is created only in setSortView, so a letter is looked up only when the
        // presenter's source list is non-empty.
        sideBar.setOnTouchingLetterChangedListener((String letter) -> {
            // 该字母首次出现的位置
            if (ObjectUtils.isNotEmpty(getPresenter().getSortSourceList())) {
                int position = adapter.getPositionForSection(letter.charAt(0));

                // -1 means no entry for the letter, and the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }

        });
        sortListView = findViewById(R.id.country_lvcountry);
        // Each field is read from the item at the tapped position, and Type 1 marks a completed
        // choice. The event is posted before finish, so subscribers receive it while this screen
        // still exists.
        sortListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
            EventSiteSelect eventSiteSelect = new EventSiteSelect();
            eventSiteSelect.name = ((SortModel) adapter.getItem(position)).getName();
            eventSiteSelect.unionId = ((SortModel) adapter.getItem(position)).getNuionId();
            eventSiteSelect.appType = ((SortModel) adapter.getItem(position)).getAppType();
            eventSiteSelect.id = ((SortModel) adapter.getItem(position)).getId();
            eventSiteSelect.domainName = ((SortModel) adapter.getItem(position)).getDomainName();
            eventSiteSelect.Type = 1;
            EventBus.getDefault().post(eventSiteSelect);
            AllSiteActivity.this.finish();
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText = findViewById(R.id.filter_edit);
        // skipInitialValue keeps the empty starting text from triggering a filter; every later
        // edit, including clearing the box, is passed to the presenter as a string.
        RxTextView.textChanges(mClearEditText)
                .skipInitialValue()
                .doOnNext((CharSequence charSequence) -> getPresenter().filterData(charSequence.toString()))
                .subscribe();
    }

    @Override
    public void initData() {
        // The extra is read as a raw list and handed to the presenter unchanged; a missing extra
        // yields null.
        ArrayList siteList = getIntent().getParcelableArrayListExtra("siteList");
        getPresenter().getSite(siteList);
    }

    @Override
    public void setSortView(List<SortModel> data) {
        // A new adapter replaces any earlier one each time the full list is set.
        adapter= new SortAdapter(this, data);
        sortListView.setAdapter(adapter);
    }

    @Override
    public void updateSortView(List<SortModel> data) {
        // Requires setSortView to have run first, since adapter is null until then.
        adapter.updateListView(data);
    }
}
