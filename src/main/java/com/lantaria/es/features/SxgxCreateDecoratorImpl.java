/*
 * Implements the expense-creation decorator with no behaviour: getUseCreateDecorator returns
 * false, initJS only logs and registers no handlers, getCreateFunc returns null, and the result
 * and image hooks do nothing.
 */
package com.lantaria.es.features;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.velbevio.expenseaccount.features.reimbursement.decorator.CreateExpenseDecorator;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

public class SxgxCreateDecoratorImpl implements CreateExpenseDecorator {
    private String TAG = "SxgxCreateDecoratorImpl";
    @Override
    public boolean getUseCreateDecorator() {
        return false;
    }

    @Override
    public void initJS(BridgeWebView webView) {
        Log.d(TAG, "initJS: 创建报销单界面功能扩展");
    }


    @Override
    public CallBackFunction getCreateFunc() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void createExpenseWhenHasImg(List<ImageEven> imageEvens, String type, View view) {

    }
}
