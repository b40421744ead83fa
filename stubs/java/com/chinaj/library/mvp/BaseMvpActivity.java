package com.chinaj.library.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Replacement for the maker's MVP activity (not published), on Mosby 3's MvpActivity (an
 * AppCompatActivity). onCreate: Mosby creates the presenter and attaches the view, then
 * isHideStatusBar() (full screen), initVariable(), setContentView(getLayoutId()), EventBus
 * registration when isBindEventBus(), initView(), initData(). onDestroy unregisters.
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpActivity<V, P> implements BaseMvpView {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private QMUITipDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isHideStatusBar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initVariable();
        setContentView(getLayoutId());
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    public abstract int getLayoutId();

    /** Reads intent extras and fields before the content view exists. */
    public abstract void initVariable();

    public abstract void initView();

    public abstract void initData();

    protected boolean isHideStatusBar() {
        return false;
    }

    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中...")
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dissmissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dissmissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
