/*
 * Contract for the create-expense web bridge: register JS handlers on a BridgeWebView, route
 * activity results back to JS, expose the pending JS callback, and submit an expense with images.
 */
package com.velbevio.expenseaccount.features.reimbursement.delegate;

import android.content.Intent;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

public interface CreateExpenseDelegate {
  void initJS(BridgeWebView jsWebview);

  void onActivityResult(int requestCode, int resultCode, Intent data);

  CallBackFunction getCreateFunc();

  void createExpenseWhenHasImg(List<ImageEven> img, String data, View view);
}
