package com.velbevio.weinicaishuicommonbusiness.common.callback;

import android.app.Activity;

import com.chinaj.library.utils.HttpUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * A JsonCallback that, given an activity, shows a loading dialog from onStart to onFinish. Its
 * onError shows the error as a toast (the server's message for an answer with success false).
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private QMUITipDialog mDialog;
    private Activity mActivity;

    public DialogCallback() {
    }

    public DialogCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new QMUITipDialog.Builder(mActivity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中...")
                    .create();
        }
        mDialog.show();
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        HttpUtils.handleError(response.getException());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // 请求结束，关闭对话框
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
