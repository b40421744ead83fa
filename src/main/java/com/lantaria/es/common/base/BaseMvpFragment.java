/*
 * MVP version of the lazy-loading base fragment, built on Mosby's MvpFragment with the same
 * initView, initUI and initData order. Unlike the plain base, onCreateView works out visibility
 * itself from the user-visible hint and the hidden state. A fragment that is simply shown
 * therefore loads at once. It also owns one reusable ProgressDialog spinner. The spinner is
 * created on first show and closed when the view is destroyed.
 */
package com.lantaria.es.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.greenrobot.eventbus.EventBus;

/**
 * 使用MVP架构的Fragment基类
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V,
        P> {
    protected LayoutInflater inflater;

    private boolean isVisible;// 标识fragment当前状态是否可见
    private boolean isPrepared;// 标志位，标志已初始化完成
    private boolean isFirstLoad = true; // 是否第一次加载

    protected String fragmentTitle;

    Unbinder unbinder;

    private ProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        isFirstLoad = true;
        // initView must return a non-null view, since ButterKnife binds against it on the next
        // line.
        View v = initView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        // 标志位，标志已初始化完成
        isPrepared = true;
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        initUI();
        // A fragment that no pager or hide call marked is visible as soon as its view exists.
        isVisible = getUserVisibleHint() && !isHidden();
        lazyLoad();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // If this arrives after the view exists and the data is still unloaded, onVisible
            // triggers initData right away.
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
        return getView().findViewById(id);
    }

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
        // The same single-load guard as the plain base: prepared, visible and not yet loaded.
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
        isPrepared = false;
        // The spinner is closed before unbinding, so one left open does not outlive the fragment's
        // view.
        dissmissLoadingDialog();
        unbinder.unbind();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showLoadingDialog() {
        if (mDialog == null) {
            // Created once and reused by both show methods. getContext() must be non-null, so the
            // fragment has to be attached.
            mDialog = new ProgressDialog(getContext());
            // The window feature is requested only at creation, before the dialog is first shown,
            // which Android requires.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        // The message is reset on each call, so a custom message from the other overload is
        // replaced by "Loading...".
        mDialog.setMessage("Loading...");
        // show runs only when the dialog is not already showing; repeated calls just update the
        // text.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 显示对话框
     */
    public void showLoadingDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        // The message is applied before showing, so an open dialog is relabelled in place.
        mDialog.setMessage(message);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dissmissLoadingDialog() {
        // It does nothing if the dialog was never created or is already hidden, so it can be
        // called at any time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
