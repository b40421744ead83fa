/*
 * Gives activities a fixed setup sequence, optional EventBus membership and one reusable loading
 * dialog. Subclasses override the two boolean hooks to opt in to event delivery or a transparent
 * status bar. They must call through to super in onCreate and onDestroy for registration and
 * dialog cleanup to happen.
 */
package com.velbevio.weinicaishuicommonbusiness.common.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

/**
 * 无MVP使用的Activity基类
 * <p>
 * onCreate: getLayoutId() (window flags may be set there), setContentView, ButterKnife bind,
 * EventBus registration when isBindEventBus(), then init(savedInstanceState, rootView).
 * onDestroy unregisters.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;

    private QMUITipDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        int layoutId = getLayoutId();
        // setStatusBarColor exists only from API 21, so older devices keep their default bar even
        // when the hook returns true.
        if (isChangeStatusBarColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 状态栏透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(layoutId);
        // The first child of the content frame is the root of the inflated layout, which init
        // receives.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Bound after setContentView, since the annotated views must already exist.
        ButterKnife.bind(this);
        // The isRegistered check avoids EventBus's error on a second registration; a class opting
        // in must have at least one @Subscribe method, or register throws.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init(savedInstanceState, rootView);
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState, View rootView);

    protected boolean isBindEventBus() {
        return false;
    }

    protected boolean isChangeStatusBarColor() {
        return false;
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showLoadingDialog() {
        // Showing a dialog on a finishing activity can fail, so the call is ignored.
        if (isFinishing()) {
            return;
        }
        // Built once per activity and reused, so repeated calls never stack dialogs.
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

    public void dissmissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not leaked with the activity.
        dissmissLoadingDialog();
        // 子类可能已自行注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
