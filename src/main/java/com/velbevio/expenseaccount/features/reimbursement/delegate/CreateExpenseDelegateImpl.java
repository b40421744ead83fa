/*
 * Connects a BridgeWebView on the create-expense screen to native pickers and actions. initJS
 * registers the JS handlers. Most picker handlers launch SearchCommonActivity for a result and
 * keep the JS callback in mCommonFunction. onActivityResult then reads the chosen SearchBean from
 * the result Intent and answers through that stored callback. Only one callback is held at a time,
 * so a second request before the first result replaces it. An optional CreateExpenseDecorator gets
 * extra handler registration, unmatched request codes and, when its flag is set, expense creation.
 */
package com.velbevio.expenseaccount.features.reimbursement.delegate;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.expenseaccount.features.reimbursement.decorator.CreateExpenseDecorator;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSCommonBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ActivityRequestCode;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.SearchCommonActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateExpenseDelegateImpl implements CreateExpenseDelegate {

  private String TAG = "CreateExpenseDelegateImpl";
  /**
   * Callback of the latest JS request that waits for a native answer; set by the handlers below
   * and used by onActivityResult, which assumes the matching handler already stored it.
   */
  protected CallBackFunction mCommonFunction;
  /**
   * Optional; stays null with the two-argument constructor, and each use below checks it with
   * ObjectUtils.isNotEmpty first.
   */
  protected CreateExpenseDecorator mCreateDecorator;

  protected BridgeWebView mJsWebview;
  protected CreateExpenseAccountActivity mActivity;

  public CreateExpenseDelegateImpl(CreateExpenseAccountActivity activity, BridgeWebView jsWebview) {
    mActivity = activity;
    mJsWebview = jsWebview;
  }

  /**
   * Chains to the two-argument constructor so activity and web view are set before the decorator.
   */
  public CreateExpenseDelegateImpl(CreateExpenseAccountActivity activity, BridgeWebView jsWebview, CreateExpenseDecorator createDecorator) {
    this(activity, jsWebview);
    mCreateDecorator = createDecorator;
  }

  @Override
  public void initJS(BridgeWebView jsWebview) {
    MS_AppSelectPersonnel();
    MS_AppSelectCompany();
    MS_AppSubmitBpo();
    MS_AppOpenSelectOrder();
    MS_AppLogout();
    MS_AppSelectProject();
    MS_AppOpenReimbEdit();
    MS_AppSelectReimbTypeList();
    MS_AppSelectOutFeeType();
    MS_AppShowBillAddBtn();
    MS_AppSelectTravelType();

    if (ObjectUtils.isNotEmpty(mCreateDecorator)) {
      mCreateDecorator.initJS(jsWebview);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 1: company, 2: personnel, 273: project, 32: reimbursement type, 33: out fee type, 34: travel type
    if (requestCode == ActivityRequestCode.COMPANY_CODE) {
      // The company result is rebuilt as {data:{corpId,corpName},success:"1",code:"200"} instead
      // of sending the whole SearchBean; a JSONException is only logged and JS still gets what was
      // put so far.
      SearchBean item = data.getParcelableExtra("extra:search_item");
      JSONObject jsonObject = new JSONObject();
      org.json.JSONObject jsObject = new org.json.JSONObject();
      try {
        jsObject.put("corpId", item.corpId);
        jsObject.put("corpName", item.corpName);
        jsonObject.put("data", jsObject);
        jsonObject.put("success", "1");
        jsonObject.put("code", "200");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      mCommonFunction.onCallBack(jsonObject.toString());
    } else if (requestCode == 2) {
      SearchBean item = data.getParcelableExtra("extra:search_item");
      // Other pickers send the whole SearchBean wrapped in JSActionBean with success "1" and code
      // "200".
      String s = new JSActionBean<SearchBean>("1", "200", item).toJson();
      mCommonFunction.onCallBack(s);
    } else if (requestCode == 273) {
      SearchBean item = data.getParcelableExtra("extra:search_item");
      String s = new JSActionBean<SearchBean>("1", "200", item).toJson();
      mCommonFunction.onCallBack(s);
    } else if (requestCode == ActivityRequestCode.SELECT_REIMBTYPE) {
      SearchBean item = data.getParcelableExtra("extra:search_item");
      String s = new JSActionBean<SearchBean>("1", "200", item).toJson();
      mCommonFunction.onCallBack(s);
    } else if (requestCode == ActivityRequestCode.SELECT_OUT_FEE
            || requestCode == ActivityRequestCode.SELECT_TRAVEL_TYPE) {
      SearchBean item = data.getParcelableExtra("extra:search_item");
      String s = new JSActionBean<SearchBean>("1", "200", item).toJson();
      mCommonFunction.onCallBack(s);

    } else if (ObjectUtils.isNotEmpty(mCreateDecorator)) {
      mCreateDecorator.onActivityResult(requestCode, resultCode, data);
    }

  }

  @Override
  public CallBackFunction getCreateFunc() {
    return mCommonFunction;
  }

  @Override
  public void createExpenseWhenHasImg(List<ImageEven> img, String data, View btn) {
    if (ObjectUtils.isNotEmpty(mCreateDecorator) && mCreateDecorator.getUseCreateDecorator()) {
      mCreateDecorator.createExpenseWhenHasImg(img, data, btn);
    } else {
      mJsWebview.callHandler("MS_AppPostCeateReimb", data, response -> {
        btn.setEnabled(true);
        btn.setBackgroundColor(mActivity.getResources().getColor(R.color.colorAccent));
      });
    }
  }

  private void MS_AppShowBillAddBtn() {
    mJsWebview.registerHandler("MS_AppShowBillAddBtn", (data, function) -> CommonUtil.jsHandle(data, jsonObject -> {
      //0 隐藏 1或者其他都显示
      String showBillAddBtnFlag = jsonObject.optString("showBillAddBtnFlag");
      // optString yields "" for a missing key, so an absent flag also shows the image list.
      if (showBillAddBtnFlag.equals("0")) {
        mActivity.setImgListVisible(View.GONE);
      } else {
        mActivity.setImgListVisible(View.VISIBLE);
      }
    }, null));
  }

  private void MS_AppSubmitBpo() {
    // Hands the raw JSON string to the activity; the JS callback is neither stored nor answered.
    mJsWebview.registerHandler("MS_AppSubmitBpo", (data, function) -> mActivity.submitBpo(data));
  }

  private void MS_AppSelectTravelType() {
    // Pre-fills a SearchBean with corpId under extra:search_item, the same key the result is read
    // from later.
    mJsWebview.registerHandler("MS_AppSelectTravelType", (data, function) -> CommonUtil.jsHandle(data, jsonObject -> {
      Intent intent = new Intent(mActivity, SearchCommonActivity.class);
      intent.putExtra("extra:url", jsonObject.optString("url"));
      intent.putExtra("extra:webview_type", SearchCommonActivity.Type.TRAVEL_TYPE);
      SearchBean searchBean=new SearchBean();
      searchBean.corpId=jsonObject.optString("corpId");
      intent.putExtra("extra:search_item", searchBean);
      mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_TRAVEL_TYPE);
      // Stored only when jsHandle reaches its success branch, so a parse failure leaves the
      // previous callback in place.
      mCommonFunction = function;
    }, null));
  }

  private void MS_AppSelectOutFeeType() {
    // Expects {data:{url}}; a missing "data" object throws, is only logged and skips the launch,
    // but the callback below is still stored.
    mJsWebview.registerHandler("MS_AppSelectOutFeeType", (data, function) -> {
      Log.e("data", data);
      try {
        org.json.JSONObject jsonObject = new org.json.JSONObject(data);
        Intent intent = new Intent(mActivity, SearchCommonActivity.class);
        intent.putExtra("extra:url", jsonObject.getJSONObject("data").optString("url"));
        intent.putExtra("extra:webview_type", SearchCommonActivity.Type.OUT_FEE_TYPE);
        mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_OUT_FEE);
      } catch (org.json.JSONException e) {
        e.printStackTrace();
      }
      mCommonFunction = function;
    });
  }

  private void MS_AppSelectReimbTypeList() {
    mJsWebview.registerHandler("MS_AppSelectReimbTypeList", (data, function) -> {
      // Stored before parsing, so it is replaced even when the payload cannot be parsed.
      mCommonFunction = function;
      CommonUtil.jsHandle(data, json -> {
        String url = json.optString("url");
        Intent intent = new Intent(mActivity, SearchCommonActivity.class);
        intent.putExtra("extra:webview_type", SearchCommonActivity.Type.REIMBTYPE);
        intent.putExtra("extra:url", url);
        mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_REIMBTYPE);
      }, null);

    });
  }

  private void MS_AppOpenReimbEdit() {
    // Opens the expense edit route with a Reimbursement carrying url, reimbInfo and fixed title
    // and status values; no callback is kept or answered.
    mJsWebview.registerHandler("MS_AppOpenReimbEdit", (data, function) -> {
      Log.d(TAG, "MS_AppOpenReimbEdit: " + data);
      CommonUtil.jsHandle(data, json -> {
        String url = json.optString("url");
        Reimbursement reimbursement = new Reimbursement();
        reimbursement.url = url;
        reimbursement.titleName = "手工填报";
        reimbursement.reimbStatus = "09";
        reimbursement.reimbInfo = json.optString("reimbInfo");
        ARouter.getInstance().build("/expense/oldExpenseAccountEdtail")
                .withParcelable("extra:reimbursement_item", reimbursement).navigation();
      }, null);

    });
  }

  private void MS_AppSelectProject() {
    mJsWebview.registerHandler("MS_AppSelectProject", (data, function) -> {
      // Stored before parsing, like the reimbursement-type handler.
      mCommonFunction = function;
      CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
        @Override
        public void onSuccess(JSCommonBean jsCommonBean) {
          Intent intent = new Intent(mActivity, SearchCommonActivity.class);
          intent.putExtra("extra:webview_type", SearchCommonActivity.Type.PROJECT_NAME);
          intent.putExtra("extra:url", jsCommonBean.getUrl());
          try {
            // A type that is missing or not numeric throws, the exception is ignored and the
            // searchType extra is just left out.
            intent.putExtra("searchType", Integer.valueOf(jsCommonBean.getType()));
          } catch (Exception e) {
          }
          // The literal 273 must match the project branch in onActivityResult.
          mActivity.startActivityForResult(intent, 273);
        }
      });
    });
  }

  private void MS_AppOpenSelectOrder() {
    // Starts the order screen with a plain startActivity, so no result returns through
    // onActivityResult; the callback is still stored and exposed by getCreateFunc. The raw payload
    // is passed as orderList.
    mJsWebview.registerHandler("MS_AppOpenSelectOrder", (data, function) -> CommonUtil.jsHandle(data, json -> {
      String url = json.optString("url");
      Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
      intent.putExtra("extra:webview_type", 10);
      intent.putExtra("extra:webview_title", "添加订单");
      intent.putExtra("extra:url", url);
      intent.putExtra("orderList", data);
      ActivityUtils.startActivity(intent);
      mCommonFunction = function;
    }, null));
  }

  private void MS_AppLogout() {
    // Passes the raw payload and the JS callback to the app-wide logout.
    mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
      Log.e("data", data);
      BaseCommonApp.getInstance().logout(data, function);
    });
  }

  private void MS_AppSelectPersonnel() {
    // getString throws when url or corpId is missing; the launch is then skipped but the callback
    // is still stored. Request code 2 matches the personnel branch in onActivityResult.
    mJsWebview.registerHandler("MS_AppSelectPersonnel", (data, function) -> {
      Log.e("data", data);
      try {
        org.json.JSONObject jsonObject = new org.json.JSONObject(data);
        Intent intent = new Intent(mActivity, SearchCommonActivity.class);
        intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
        intent.putExtra("extra:corp_id", jsonObject.getJSONObject("data").getString("corpId"));
        intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PEOPLE);
        mActivity.startActivityForResult(intent, 2);
      } catch (org.json.JSONException e) {
        e.printStackTrace();
      }
      mCommonFunction = function;
    });
  }

  private void MS_AppSelectCompany() {
    // Same pattern as personnel, passing "type" as extra:company_type and expecting a COMPANY_CODE
    // result.
    mJsWebview.registerHandler("MS_AppSelectCompany", (data, function) -> {
      Log.e("data", data);
      try {
        org.json.JSONObject jsonObject = new org.json.JSONObject(data);
        Intent intent = new Intent(mActivity, SearchCommonActivity.class);
        intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
        intent.putExtra("extra:company_type", jsonObject.getJSONObject("data").getString("type"));
        mActivity.startActivityForResult(intent, ActivityRequestCode.COMPANY_CODE);
      } catch (org.json.JSONException e) {
        e.printStackTrace();
      }
      mCommonFunction = function;
    });
  }

}
