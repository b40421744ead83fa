/*
 * Base fragment with lazy data loading, view binding and optional EventBus registration.
 * onCreateView builds the view through initView, binds it with ButterKnife, calls initUI and then
 * tries lazyLoad. initData runs at most once per created view, and only when the view is prepared
 * and isVisible is true. Here isVisible is set only by setUserVisibleHint and onHiddenChanged, so
 * loading waits until one of them reports the fragment shown. onDestroyView clears the prepared
 * flag, so a recreated view loads its data again.
 */
package com.lantaria.es.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 无MVP使用的Fragment基类
 * <p>
 * MVP请使用{@link BaseMvpFragment}
 */
public abstract class BaseFragment extends Fragment {
    protected LayoutInflater inflater;

    private boolean isVisible;// 标识fragment当前状态是否可见
    private boolean isPrepared;// 标志位，标志已初始化完成
    private boolean isFirstLoad = true; // 是否第一次加载

    protected String fragmentTitle;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Reset per view so a fragment whose view is recreated reloads its data.
        isFirstLoad = true;
        View v = initView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        // 标志位，标志已初始化完成
        isPrepared = true;
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        // initUI runs before lazyLoad, so views are set up before initData fills them.
        initUI();
        lazyLoad();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can fire before onCreateView. Then lazyLoad returns early because isPrepared is
        // false, but isVisible stays true, so the lazyLoad call in onCreateView does the load.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 初始化view
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected final View findViewById(int id) {
        // getView() is null before onCreateView returns and after the view is destroyed, so
        // calling this then throws NullPointerException.
        return getView().findViewById(id);
    }

    /**
     * Return true to register with EventBus. The same value must be returned at creation and at
     * destruction, because register and unregister both depend on it.
     */
    protected boolean isBindEventBus() {
        return false;
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }

    }

    /**
     * 初始化view之后调用
     */
    protected abstract void initUI();

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
        // All three must hold: view built, fragment shown, and data not yet loaded for this view.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        // 填充数据
        isFirstLoad = false;
        initData();
    }

    /**
     * 数据初始化
     */
    protected abstract void initData();

    public String getTitle() {
        // A null or empty title reads as "".
        return TextUtils.isEmpty(fragmentTitle) ? "" : fragmentTitle;
    }

    public void setTitle(String title) {
        this.fragmentTitle = title;
    }

    protected void onInvisible() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first, so visibility changes after the view is gone do not call initData.
        isPrepared = false;
        unbinder.unbind();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
