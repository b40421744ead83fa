/*
 * Connects a JavaScript page in CommonWebviewActivity to native screens. initJS registers named
 * handlers on the BridgeWebView. Each handler parses the page's JSON, then opens a native picker,
 * search screen or another web view, or posts an EventBus event and finishes the activity.
 * Handlers that wait for a native result store the page's CallBackFunction in mCommonFunction;
 * onActivityResult later converts the returned Intent to JSON, answers through getCommonFunc and
 * clears the callback with removeCommonFunc. An optional CommonWebViewDecorator can add handlers,
 * supply its own callback and JSON, and receive request codes this class does not handle, while
 * trip and external-staff entries build up in two lists that go back to the caller as an activity
 * result.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSCommonBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ActivityRequestCode;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.WebviewRefreshEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.SearchCommonActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.extend.CommonWebViewDecorator;
import com.velbevio.weinicaishuicommonbusiness.features.widget.RangeDateSelectActivity;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one activity and one web view. Its state lives only as long as that
 * activity: the two collected lists and the single pending JS callback.
 */
public class CommonWebViewDelegateImpl implements CommonWebViewDelegate {

    /**
     * Log tag used by the personnel and open-trip handlers when they log a caught exception.
     */
    protected String TAG = "CommonWebViewDelegateImpl";

    /**
     * JSON strings of trips saved through MS_AppSaveTravelTrip, in save order. They are returned
     * under "travelList" and never cleared here, so every save in one activity adds to the same
     * list.
     */
    protected ArrayList<String> mTravelList = new ArrayList<>();
    /**
     * JSON strings of external staff saved through MS_AppSaveOutStaff, returned under the key
     * "outStaffLIstInfo".
     */
    protected ArrayList<String> mOutStaffList = new ArrayList<>();

    /**
     * Raw JSON text from the "reimb_info" extra, which is null when the extra is absent.
     * MS_AppPostReimbInfo parses it back into an object.
     */
    protected String reimbInfo;

    protected BridgeWebView mJsWebview;
    protected CommonWebviewActivity mActivity;

    /**
     * Web view type read from "extra:webview_type", defaulting to 0. It decides what onRightClick
     * hands back and whether MS_AppPostOrderList replies, and it is forwarded in the payee refresh
     * event.
     */
    protected int mType;

    /**
     * Stays null when the two-argument constructor is used; every use below checks it with
     * ObjectUtils.isNotEmpty first.
     */
    protected CommonWebViewDecorator mDecorator;

    /**
     * The one pending JS callback that waits for a native result. A second request made before the
     * first screen returns overwrites it, so only the latest page call gets the answer.
     */
    public CallBackFunction mCommonFunction;

    /**
     * Reads both intent extras once, at construction. A later change to the activity's intent does
     * not update mType or reimbInfo.
     */
    public CommonWebViewDelegateImpl(@NonNull CommonWebviewActivity activity, BridgeWebView jsWebview) {
        this.mJsWebview = jsWebview;
        this.mActivity = activity;
        this.mType = activity.getIntent().getIntExtra("extra:webview_type", 0);

        reimbInfo =  activity.getIntent().getStringExtra("reimb_info");
    }

    /**
     * Chains to the basic constructor, so the extras are read before the decorator is attached.
     */
    public CommonWebViewDelegateImpl(@NonNull CommonWebviewActivity activity, BridgeWebView jsWebview,
                                     CommonWebViewDecorator webViewDecorator) {
        this(activity, jsWebview);

        this.mDecorator = webViewDecorator;
    }

    /**
     * With type 5 the external-staff list is returned, and with type 6 the trip list. For any
     * other type the activity finishes without setting a result, so the caller receives Android's
     * default RESULT_CANCELED.
     */
    @Override
    public void onRightClick() {
        if (mType == 5) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("outStaffLIstInfo", mOutStaffList);
            mActivity.setResult(Activity.RESULT_OK, intent);
        } else if (mType == 6) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("travelList", mTravelList);
            mActivity.setResult(Activity.RESULT_OK, intent);
        }
        mActivity.finish();
    }

    /**
     * Registers every base handler on mJsWebview; the method's three parameters are not used by
     * these calls. The decorator registers last, after the base handlers, and receives the current
     * mCommonFunction and the activity.
     */
    @Override
    public void initJS(BridgeWebView jsWebview, CallBackFunction mCommonFun, Context mContext) {
        MS_AppSelectTravelType();
        MS_AppSelectPersonnel();
        MS_AppOpenOutStaff();
        MS_AppSaveOutStaff();
        // 添加行程
        MS_AppOpenTravelTrip();
        MS_AppOpenCity();
        MS_AppOpenDate();
        MS_AppSaveTravelTrip();
        // 我的出差申请
        MS_AppOpenTravelApply();
        MS_refreshTravelApplyList();
        MS_AppOpenThirdPortal();
        MS_AppOpenThirdPortalOrderDetail();
        MS_AppConfirmOrder();
        MS_AppPostOrderList();

        // 报销接口
        MS_AppSelectCompany();
        MS_AppSelectOrg();
        MS_AppSelectCity();
        MS_AppSelectCostType();
        MS_AppDeletePayee();
        MS_AppLogout();
        MS_AppSelectPostInfo();
        MS_AppDeleteCostDetailClass();
        MS_AppSelectCorpProvider();
        MS_AppSelectLoanInfo();
        MS_AppSelectProject();
        MS_AppSelectStaffName();
        MS_AppSelectTrafficTool();
        MS_AppSelectOtherFeeType();
        MS_AppSelectPositionGrade();
        MS_AppPostReimbInfo();
        MS_AppSelectOutFeeType();

        if (ObjectUtils.isNotEmpty(mDecorator)) {
            mDecorator.initJS(jsWebview, mCommonFunction, mActivity);
        }
    }

    /**
     * The page waiting on mCommonFunction gets its answer here. Any result other than RESULT_OK
     * drops that callback without replying, so a cancelled picker leaves the page with no
     * response.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult");
        if (resultCode != Activity.RESULT_OK) {
            removeCommonFunc();
            return;
        }
        // The cases below fall into two groups. Search-style screens return one
        // "extra:search_item" and share a single JSON path, while trips, album picks and unknown
        // codes are each handled on their own.
        switch (requestCode) {
            case ActivityRequestCode.SELECT_TRAVEL_TYPE:// 出行方式
            // The literal 2 is the request code used by both MS_AppSelectPersonnel and
            // MS_AppSelectPostInfo, so both selections are answered through the shared
            // getJsonObject path.
            case 2: // 选择人员
            case ActivityRequestCode.COMPANY_CODE: // 选择公司
            case ActivityRequestCode.ORG_CODE:// 部门
            case ActivityRequestCode.COST_CODE:
            case ActivityRequestCode.SELECT_LOAN_INFO: // 借款人信息
            case ActivityRequestCode.SELECT_PROJECT_NAME: // 项目
            case ActivityRequestCode.SELECT_PAY_DEPAREMTN: // 费用承担部门
            case ActivityRequestCode.SELECT_TRAFFIC_TOOL: // 交通工具
            case ActivityRequestCode.SELECT_OTHER_FEE_TYPE: // 其他费用类型
            case ActivityRequestCode.SELECT_POSITION_LEVEL: // 职位级别
            case ActivityRequestCode.SELECT_OUT_FEE: // 费用类型
            case ActivityRequestCode.CORP_PROVIDER_FUNCTION:
            case ActivityRequestCode.OUT_STUFF_ADDD:
                // getJsonObject picks the decorator's format when it asks for one and otherwise
                // builds the default SearchBean envelope. The decorator's callback also takes
                // precedence over the local one.
                JSONObject dataObject = getJsonObject(data);
                getCommonFunc().onCallBack(dataObject.toString());
                break;
            // Result of the trip web view opened by MS_AppOpenTravelTrip. That child page has type
            // 6 and returns its own mTravelList under "travelList".
            case ActivityRequestCode.ADD_TRAVEL:
                try {
                    ArrayList<String> travelList = data.getStringArrayListExtra("travelList");
                    JSONArray jsonArray = new JSONArray();
                    // Each stored string is parsed back into an object. For example, two saved
                    // trips give {"success":"1","code":"200","data":[{...},{...}]}. One string
                    // that is not valid JSON stops the loop in the catch, and the page gets no
                    // reply.
                    for (int i = 0; i < travelList.size(); i++) {
                        JSONObject jsonObject = new JSONObject(travelList.get(i));
                        jsonArray.put(jsonObject);
                    }
                    JSONObject js = new JSONObject();
                    js.put("success", "1");
                    js.put("code", "200");
                    js.put("data", jsonArray);
                    getCommonFunc().onCallBack(js.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Album pick through Matisse. The editor opens with the first path as "single" and the
            // full path list, and no result is expected back from it.
            case ActivityRequestCode.REQUEST_CODE_SELECT_ALBUM:
                // 选择图片
                ArrayList<String> mSeleted = (ArrayList<String>) Matisse.obtainPathResult(data);
                Intent intent = new Intent(mActivity, VelbevioConfig.getEditClass());
                intent.putExtra("single", mSeleted.get(0));
                intent.putExtra("extra:is_select_photo", true);
                intent.putExtra("extra:update_type", 2);
                intent.putStringArrayListExtra("extra:image_list", mSeleted);
                intent.putExtra("extra:view_type", 1);
                mActivity.startActivity(intent);
                break;
            // Request codes not listed here are forwarded unchanged to the decorator, when one is
            // set.
            default:
                if (ObjectUtils.isNotEmpty(mDecorator)) {
                    mDecorator.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        // Runs after every RESULT_OK case, including the decorator branch. Any reply has to be
        // sent before this point, because the local and decorator callbacks are both cleared here.
        removeCommonFunc();
    }

    /**
     * Returns the decorator's callback when one exists and is non-empty, and otherwise the
     * callback this class stored.
     */
    @Override
    public CallBackFunction getCommonFunc() {
        if (ObjectUtils.isNotEmpty(mDecorator) && ObjectUtils.isNotEmpty(mDecorator.getCommonFunc())) {
            return mDecorator.getCommonFunc();
        } else {
            return mCommonFunction;
        }
    }

    /**
     * Clears the decorator's pending callback as well as the local one, so neither can answer a
     * later result by mistake.
     */
    @Override
    public void removeCommonFunc() {
        if (ObjectUtils.isNotEmpty(mDecorator)) {
            mDecorator.removeCommonFunc();
        }
        mCommonFunction = null;
    }

    /**
     * Always false without a decorator; with one, the decorator alone decides.
     */
    @Override
    public boolean useCustomJsonObject() {
        return ObjectUtils.isNotEmpty(mDecorator) && mDecorator.useCustomJsonObject();
    }

    /**
     * In the default path the returned object is never null, but it can be empty. data, success
     * and code are added only after every field, so a JSONException on any field leaves none of
     * the three set.
     */
    @NonNull
    @Override
    public JSONObject getJsonObject(Intent intent) {
        if (ObjectUtils.isNotEmpty(mDecorator) && mDecorator.useCustomJsonObject()) {
            // 自定义回调信息
            return mDecorator.getJsonObject(intent);
        } else {
            // 默认回调信息
            SearchBean searchBean = intent.getParcelableExtra("extra:search_item");
            // The default envelope looks like
            // {"data":{"id":...,"name":...},"success":"1","code":"200"}. With Android's org.json,
            // putting a null value removes the key, so null fields are left out of data.
            JSONObject resultObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            try {
                dataObject.put("id", searchBean.id);
                dataObject.put("misCorpId", searchBean.misCorpId);
                dataObject.put("corpId", searchBean.corpId);
                dataObject.put("name", searchBean.name);
                dataObject.put("code", searchBean.code);
                dataObject.put("corpName", searchBean.corpName);
                dataObject.put("groupId", searchBean.groupId);
                dataObject.put("userId", searchBean.userId);
                dataObject.put("orgName", searchBean.orgName);
                dataObject.put("orgId", searchBean.orgId);
                dataObject.put("misCorpName", searchBean.misCorpName);
                dataObject.put("postName", searchBean.postName);
                dataObject.put("postId", searchBean.postId);

                dataObject.put("bankName", searchBean.bankName);
                dataObject.put("bankAccount", searchBean.bankAccount);

                dataObject.put("loanNo", searchBean.loanNo);
                dataObject.put("loanName", searchBean.loanName);
                dataObject.put("projectName", searchBean.projectName);
                dataObject.put("loanAmt", searchBean.loanAmt);
                dataObject.put("rushAmt", searchBean.rushAmt);
                dataObject.put("ysNowBalance", searchBean.ysNowBalance);
                resultObject.put("data", dataObject);
                resultObject.put("success", "1");
                resultObject.put("code", "200");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultObject;
        }
    }

    // 选择出行方式
    protected void MS_AppSelectTravelType() {
        // Opens the travel-type search screen. The page's url is passed on, and its corpId is
        // carried in a SearchBean under "extra:search_item".
        mJsWebview.registerHandler("MS_AppSelectTravelType", (data, function) -> {
            CommonUtil.jsHandle(data, (o) -> {
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:url", o.optString("url"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.TRAVEL_TYPE);
                SearchBean bean = new SearchBean();
                bean.corpId = o.optString("corpId");
                intent.putExtra("extra:search_item", bean);
                mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_TRAVEL_TYPE);
                // Stored only when the jsHandle lambda actually runs. If it does not run, the
                // previous pending callback remains in place.
                this.mCommonFunction = function;
            }, null);
        });
    }

    // 选择人员
    protected void MS_AppSelectPersonnel() {

        // Opens the staff search screen under request code 2. The result comes back through the
        // shared SearchBean path in onActivityResult.
        mJsWebview.registerHandler("MS_AppSelectPersonnel", (data, function) -> {
            try {
                CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                    @Override
                    public void onSuccess(JSCommonBean bean) {
                        Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                        intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PEOPLE);
                        intent.putExtra("extra:url", bean.getUrl());
                        try {
                            // The page sends type as a string. A value that is null or not numeric
                            // makes Integer.valueOf throw, the empty catch swallows it, and
                            // searchType is simply not set.
                            intent.putExtra("searchType", Integer.valueOf(bean.getType()));
                        } catch (Exception e) {

                        }
                        intent.putExtra("BANK_ANME", bean.getBankName());
                        intent.putExtra("BANK_ACCOUNT", bean.getBankAccount());
                        // Passes the ids of staff the page already selected under
                        // "selectEmployeeList".
                        intent.putStringArrayListExtra("selectEmployeeList", (ArrayList<String>) bean.getStaffIds());
                        mActivity.startActivityForResult(intent, 2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, e.getMessage());
            }
            // Stored after jsHandle returns, outside the try. The callback is kept even when
            // parsing failed and no screen opened.
            this.mCommonFunction = function;
        });
    }

    // 费用类型
    protected void MS_AppSelectCostType() {
        // Needs both data.url and data.bizCode. getString throws when either key is missing, so no
        // screen opens, yet the callback is still stored below.
        mJsWebview.registerHandler("MS_AppSelectCostType", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                intent.putExtra("biz_code", jsonObject.getJSONObject("data").getString("bizCode"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.REIMBURSEMENT_TYPE);
                mActivity.startActivityForResult(intent, ActivityRequestCode.COST_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 选择城市
    protected void MS_AppSelectCity() {
        // Answers the page directly from requestShowCity's callback, in mode 2 with tag
        // "velbevio". The same function is also kept as the pending callback.
        mJsWebview.registerHandler("MS_AppSelectCity", (data, function) -> {
            Log.e("data", data);

            mActivity.requestShowCity(2, "velbevio", (city) -> {
                function.onCallBack(city.toString());
            });

            this.mCommonFunction = function;
        });
    }


    // 选择部门
    protected void MS_AppSelectOrg() {
        // Department search. A missing data or data.url throws JSONException, and then nothing
        // opens.
        mJsWebview.registerHandler("MS_AppSelectOrg", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.PAYEE_DEPARTMENT);
                mActivity.startActivityForResult(intent, ActivityRequestCode.ORG_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }


    // 选择公司
    protected void MS_AppSelectCompany() {
        // Company search; data.type is passed through as "extra:company_type" and must be present,
        // because getString throws otherwise.
        mJsWebview.registerHandler("MS_AppSelectCompany", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                intent.putExtra("extra:company_type", jsonObject.getJSONObject("data").getString("type"));
                mActivity.startActivityForResult(intent, ActivityRequestCode.COMPANY_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 岗位信息
    protected void MS_AppSelectPostInfo() {
        // Position search under request code 2, shared with the personnel picker.
        mJsWebview.registerHandler("MS_AppSelectPostInfo", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.POSITION_INFO);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                // corpId is optional here. It is checked with has() so that a missing key does not
                // abort the screen.
                if (jsonObject.getJSONObject("data").has("corpId")) {
                    intent.putExtra("extra:corp_id", jsonObject.getJSONObject("data").getString("corpId"));
                }
                mActivity.startActivityForResult(intent, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 退出登录
    protected void MS_AppLogout() {
        // Logout is handled entirely by the application object, which receives the raw data and
        // the callback. Nothing is stored as pending.
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    // 费用类型
    protected void MS_AppSelectOutFeeType() {
        // Uses optString for url, so a missing url opens the screen with an empty string. A
        // missing data object still throws.
        mJsWebview.registerHandler("MS_AppSelectOutFeeType", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").optString("url"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.OUT_FEE_TYPE);
                mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_OUT_FEE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 回传报销信息
    protected void MS_AppPostReimbInfo(){
        // Replies at once and does not use the pending callback. For example, a reimb_info of
        // {"a":1} produces the default envelope with data.reimbInfo set to {"a":1}.
        mJsWebview.registerHandler("MS_AppPostReimbInfo", (data, function) -> {

            try {
                JSONObject js = JSActionBean.createDefaultJsonObjectWithData();
                // When there is no reimb_info the reply is the plain default envelope. Text that
                // is not valid JSON throws, and the page then gets no reply.
                if (ObjectUtils.isNotEmpty(reimbInfo)) {
                    js.getJSONObject("data").put("reimbInfo", new JSONObject(reimbInfo));
                }
                function.onCallBack(js.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 退出登录
    protected void ML_AppLogout() {
        // Finishes the activity, opens the configured login screen, and clears the "USER"
        // preference file.
        mJsWebview.registerHandler("ML_AppLogout", (data, function) -> {
            mActivity.finish();
            // The saved user name is read before the clear and written back after it. It is the
            // only key in that file that survives logout.
            String user_name = SPUtils.getInstance("USER").getString("user_name");
            SPUtils.getInstance("USER").clear();
            SPUtils.getInstance("USER").put("user_name", user_name);
            Intent userIntent = new Intent(mActivity, VelbevioConfig.getLoginClass());
            mActivity.startActivity(userIntent);
        });
    }

    // 返回
    protected void ML_AppGoBack() {
        mJsWebview.registerHandler("ML_AppGoBack", (data, function) -> {
            mActivity.finish();
        });
    }

    // 保存用户信息
    protected void ML_AppUserToken() {
        // Saves the login data the page sends. A missing token or userId is stored as an empty
        // string, because optString returns "" for a missing key.
        mJsWebview.registerHandler("ML_AppUserToken", (data, function) -> {
            CommonUtil.jsHandle(data, (jsonObject) -> {
                String token = jsonObject.optString("token");
                String userId = jsonObject.optString("userId");
                SPUtils.getInstance().put("token", token);
                SPUtils.getInstance().put("userId", userId);
                // The full JSON object is kept as well, so any other user fields the page sends
                // are saved unchanged.
                DaoPrefs.getInstance().setUserInfo(jsonObject.toString());
            }, null);
        });
    }

    // 其他费用类型
    protected void MS_AppSelectOtherFeeType() {
        // Other-fee-type search; data.url is required, and getString throws without it.
        mJsWebview.registerHandler("MS_AppSelectOtherFeeType", (data, function) -> {
            Log.e("其他费用类型", data);
            try {

                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.OTHER_FEE_TYPE);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_OTHER_FEE_TYPE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 获取交通工具
    protected void MS_AppSelectTrafficTool() {
        // Traffic-tool search; data.url is required.
        mJsWebview.registerHandler("MS_AppSelectTrafficTool", (data, function) -> {
            Log.e("交通工具", data);
            try {

                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.TRAFFIC_TOOL);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_TRAFFIC_TOOL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 费用承担部门
    protected void MS_AppSelectStaffName() {
        // Opens the cost-bearing department search (EXPENSE_PAY_DEPARTMENT) under the
        // SELECT_PAY_DEPAREMTN request code.
        mJsWebview.registerHandler("MS_AppSelectStaffName", (data, function) -> {
            Log.e("费用承担部门", data);
            try {

                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PAY_DEPARTMENT);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_PAY_DEPAREMTN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 现在项目
    protected void MS_AppSelectProject() {
        // Project search; data.url is required.
        mJsWebview.registerHandler("MS_AppSelectProject", (data, function) -> {

            Log.e("现在项目名称", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.PROJECT_NAME);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_PROJECT_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 职位级别
    protected void MS_AppSelectPositionGrade() {
        // Position-level search; data.url is required.
        mJsWebview.registerHandler("MS_AppSelectPositionGrade", (data, function) -> {

            Log.e("职位级别", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.POSITION_LEVEL);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_POSITION_LEVEL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 借款人信息
    protected void MS_AppSelectLoanInfo() {
        // Borrower search. The page's applyUserId and reimbId travel to the search screen in a
        // SearchBean.
        mJsWebview.registerHandler("MS_AppSelectLoanInfo", (data, function) -> {
            Log.e("借款人信息", data);
            try {

                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.BROOWER_INFO);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                SearchBean searchBean = new SearchBean();
                // Both ids use optString, so a missing one arrives as an empty string rather than
                // stopping the request.
                searchBean.applyUserId = jsonObject.getJSONObject("data").optString("applyUserId");
                searchBean.reimbId = jsonObject.getJSONObject("data").optString("reimbId");
                intent.putExtra("extra:search_item", searchBean);
                mActivity.startActivityForResult(intent, ActivityRequestCode.SELECT_LOAN_INFO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 添加供应商
    protected void MS_AppSelectCorpProvider() {
        // Opens the APPLY_INFO search under CORP_PROVIDER_FUNCTION. Its result takes the shared
        // SearchBean path.
        mJsWebview.registerHandler("MS_AppSelectCorpProvider", (data, function) -> {
            Log.e("添加供应商", data);
            try {

                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.APPLY_INFO);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                mActivity.startActivityForResult(intent, ActivityRequestCode.CORP_PROVIDER_FUNCTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCommonFunction = function;
        });
    }

    // 删除收款方
    protected void MS_AppDeletePayee() {

        // After the page deletes a payee, listeners are told to refresh and this web view closes.
        // The reply callback is never used.
        mJsWebview.registerHandler("MS_AppDeletePayee", (data, function) -> {
            CommonUtil.jsHandle(data, new JSActionBean.JSResponse<Object>() {

                @Override
                public void onSuccess(Object o) {
                    // The event carries this view's mType with an empty string, so subscribers can
                    // tell which kind of page changed.
                    EventBus.getDefault().post(new WebviewRefreshEven(mType, ""));
                    mActivity.finish();
                }
            });
        });
    }

    // 删除费用
    protected void MS_AppDeleteCostDetailClass() {

        // Needs data.totalAmt. When it is missing, getString throws, nothing is posted and the
        // activity stays open.
        mJsWebview.registerHandler("MS_AppDeleteCostDetailClass", (data, function) -> {

            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The type in this event is the literal 2, not mType, and it carries the new total
                // as a string.
                EventBus.getDefault().post(new WebviewRefreshEven(2, jsonObject.getJSONObject("data").getString("totalAmt")));
                mActivity.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 创建订单回传字段
    protected void MS_AppPostOrderList() {
        mJsWebview.registerHandler("MS_AppPostOrderList", (data, function) -> {
            // Replies only when mType is 10, returning the "orderList" extra text as is. For any
            // other type the page's call gets no answer.
            if (mType == 10) {
                function.onCallBack(mActivity.getIntent().getStringExtra("orderList"));
            }
        });
    }

    // 提交订单
    protected void MS_AppConfirmOrder() {
        mJsWebview.registerHandler("MS_AppConfirmOrder", (data, function) -> {
            try {
                // Code is compared as the string "200". A missing code gives "" from optString, so
                // nothing happens.
                if (new JSONObject(data).optString("code").equals("200")) {
                    AddOrder addOrder = new AddOrder();
                    // The raw JSON text from the page is posted unchanged for subscribers to
                    // parse.
                    addOrder.jsonObject = data;
                    EventBus.getDefault().post(addOrder);
                    mActivity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 行程网页
    protected void MS_AppOpenThirdPortalOrderDetail() {

        // Looks up an order's booking page over the network and opens it in a new type-9 web view.
        mJsWebview.registerHandler("MS_AppOpenThirdPortalOrderDetail", (data, function) -> {
            // Stored before any work starts, so it is pending even if parsing or the request
            // fails.
            this.mCommonFunction = function;
            CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                @Override
                public void onSuccess(JSCommonBean jsCommonBean) {
                    // The response object is serialized with Gson and parsed back into a
                    // JSONObject, so its fields can be walked by name below.
                    VelbevioAPI.getTravelOrderDetail(
                            jsCommonBean.getUrl(), jsCommonBean.getOrderId(), jsCommonBean.getOrderType()
                    ).subscribe((data) -> {
                        try {
                            JSONObject orderData = new JSONObject(GsonUtil.toJson(data));
                            Intent intent1 = new Intent();
                            // The new page is started from the current top activity, not from
                            // mActivity.
                            intent1.setClass(ActivityUtils.getTopActivity(), CommonWebviewActivity.class);
                            intent1.putExtra("extra:webview_title", "预订");
                            intent1.putExtra("extra:webview_type", 9);
                            intent1.putExtra("extra:url", orderData.optString("url"));
                            // 除 url 外的字段拼成 key=value&... 传给页面
                            String postParams = "";
                            // Every key except url becomes key=value&. For example,
                            // {"url":"u","a":"1","b":"2"} gives "a=1&b=2". Values are joined as
                            // they are, and the order follows the key iterator.
                            for (Iterator<String> iter = orderData.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                if (key.equals("url")) {
                                    continue;
                                }
                                postParams += key + "=" + orderData.optString(key) + "&";
                            }
                            // If url is the only key the string stays empty and the extra is not
                            // set. Otherwise lastIndexOf("&") removes the trailing separator.
                            if (ObjectUtils.isNotEmpty(postParams)) {
                                intent1.putExtra("extra:post_man", postParams.substring(0, postParams.lastIndexOf("&")));
                            }
                            ActivityUtils.startActivity(intent1);
                            // The page gets the default success envelope only after the new page
                            // has started. If the request fails, the empty error handler sends no
                            // reply.
                            function.onCallBack(JSActionBean.createDefaultJsonObject().toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, (throwable) -> {

                    });
                }
            });
        });
    }

    // 行程网页
    protected void MS_AppOpenThirdPortal() {

        // Same flow as the order-detail handler, but the booking fields come straight from the
        // page's data instead of a network call.
        mJsWebview.registerHandler("MS_AppOpenThirdPortal", (data, function) -> {
            try {

                LogUtil.d("MS_AppOpenThirdPortal", data);

                JSONObject jsonObject = new JSONObject(data);
                // Read before the success check, so a missing data object throws even when the
                // page reports failure.
                JSONObject js = jsonObject.getJSONObject("data");
                // Opens nothing and sends no reply unless success is the string "1".
                if ("1".equals(jsonObject.optString("success"))) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CommonWebviewActivity.class);
                    intent.putExtra("extra:webview_title", "预订");
                    intent.putExtra("extra:webview_type", 9);
                    intent.putExtra("extra:url", js.optString("url"));
                    // 除 url 外的字段拼成 key=value&... 传给页面
                    String postParams = "";
                    // Builds the same url-less key=value&... string as the order-detail handler.
                    // Example: data {"url":"u","k":"v"} gives "k=v".
                    for (Iterator<String> iter = js.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        if (key.equals("url")) {
                            continue;
                        }
                        postParams += key + "=" + js.optString(key) + "&";
                    }
                    if (ObjectUtils.isNotEmpty(postParams)) {
                        // When the only key is url, no "extra:post_man" is set.
                        intent.putExtra("extra:post_man", postParams.substring(0, postParams.lastIndexOf("&")));
                    }
                    ActivityUtils.startActivity(intent);
                    function.onCallBack(JSActionBean.createDefaultJsonObject().toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 刷新出差申请列表
    protected void MS_refreshTravelApplyList() {
        // Needs a success key, because getString throws without one. When success is "1", the list
        // screen is told to refresh and this page closes.
        mJsWebview.registerHandler("MS_refreshTravelApplyList", (data, function) -> {
            try {
                if (new JSONObject(data).getString("success").equals("1")) {
                    // The event is a plain String, so subscribers have to take a String parameter
                    // and compare it with "applyRefresh".
                    EventBus.getDefault().post("applyRefresh");
                    mActivity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 申请单详情
    protected void MS_AppOpenTravelApply() {
        // Opens an application's detail page as a type-7 web view. data.url and data.id are both
        // required.
        mJsWebview.registerHandler("MS_AppOpenTravelApply", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject js = jsonObject.getJSONObject("data");
                String url = js.getString("url");
                String id = js.getString("id");
                Intent travelApplyItentDetail = new Intent();
                travelApplyItentDetail.setClass(mActivity, CommonWebviewActivity.class);
                travelApplyItentDetail.putExtra("extra:webview_title", "申请单详情");
                // Appends with "&" and never "?", so the url must already have a query. Example:
                // "p?x=1" with id "7" becomes "p?x=1&id=7".
                travelApplyItentDetail.putExtra("extra:url", url + "&id=" + id);
                travelApplyItentDetail.putExtra("extra:webview_type", 7);
                ActivityUtils.startActivity(travelApplyItentDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 出差保存行程
    protected void MS_AppSaveTravelTrip() {
        // Runs inside the type-6 trip page opened by MS_AppOpenTravelTrip. Every save appends the
        // trip to mTravelList.
        mJsWebview.registerHandler("MS_AppSaveTravelTrip", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject js = jsonObject.getJSONObject("data");
                // "saveAdd" keeps the page open for another trip. Any other type appends the last
                // trip and returns the whole list to the opener. For example, two saveAdd calls
                // and then one save return three trips.
                if ("saveAdd".equals(js.getString("type"))) {
                    mTravelList.add(js.toString());
                } else {
                    // The list is returned through setResult, and the opener's onActivityResult
                    // reads it under ADD_TRAVEL.
                    mTravelList.add(js.toString());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("travelList", mTravelList);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
                // The reply is sent in both branches, even after finish() in the second.
                JSONObject j = new JSONObject();
                j.put("code", "200");
                j.put("success", "1");
                function.onCallBack(j.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 选择时间
    protected void MS_AppOpenDate() {
        // The callback is stored first. The date screen opens with ActivityUtils, so it is not
        // started for a result here.
        mJsWebview.registerHandler("MS_AppOpenDate", (data, function) -> {
            this.mCommonFunction = function;
            try {
                JSONObject jsonObject = new JSONObject(data);
                String t = jsonObject.getJSONObject("data").getString("type");
                // "0" asks for one date; any other value, including a typo, asks for a range.
                if ("0".equals(t)) {
                    Intent dataIntent = new Intent(mActivity, RangeDateSelectActivity.class);
                    dataIntent.putExtra("extra:mode", RangeDateSelectActivity.MODE_SINGLE);
                    ActivityUtils.startActivity(dataIntent);
                } else {
                    Intent dateIntent = new Intent(mActivity, RangeDateSelectActivity.class);
                    dateIntent.putExtra("extra:mode", RangeDateSelectActivity.MODEL_RANGE);
                    // Range mode allows the same day for start and end and turns off the CAN_LIMIT
                    // option.
                    dateIntent.putExtra("canSelectedTheSameDay", true);
                    dateIntent.putExtra("CAN_LIMIT", false);
                    ActivityUtils.startActivity(dateIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 选择城市
    protected void MS_AppOpenCity() {
        // Picks a city list by service type and answers the page directly from requestShowCity's
        // callback, in mode 1.
        mJsWebview.registerHandler("MS_AppOpenCity", (data, function) -> {
            CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                @Override
                public void onSuccess(JSCommonBean jsCommonBean) {
                    String cityType;
                    // Only these three exact ids map to hotel, plane and train lists.
                    switch (jsCommonBean.getServiceTypeId()) {
                        case "SERVICETYPE200000000000000000000":
                            cityType = "hotel";
                            break;
                        case "SERVICETYPE100000000000000000000":
                            cityType = "plane";
                            break;
                        case "SERVICETYPE300000000000000000000":
                            cityType = "train";
                            break;
                        // An unknown id falls back to the full city list.
                        default:
                            cityType = "all_city";
                            break;
                    }
                    mActivity.requestShowCity(1, cityType, (js) -> {
                        function.onCallBack(js.toString());
                    });
                }
            });
            // Stored after jsHandle returns, so it is kept even when the bean did not parse.
            this.mCommonFunction = function;
        });
    }

    // 打开行程
    protected void MS_AppOpenTravelTrip() {
        // Opens the add-trip page as a type-6 web view. Its saved trips come back under
        // ADD_TRAVEL.
        mJsWebview.registerHandler("MS_AppOpenTravelTrip", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.getJSONObject("data").getString("url");
                Intent travelTripItent = new Intent();
                travelTripItent.setClass(mActivity, CommonWebviewActivity.class);
                travelTripItent.putExtra("extra:url", url);
                travelTripItent.putExtra("extra:webview_title", "添加行程");
                travelTripItent.putExtra("extra:webview_type", 6);
                // The request code has to match the ADD_TRAVEL case in onActivityResult for the
                // trips to reach this page.
                mActivity.startActivityForResult(travelTripItent, ActivityRequestCode.ADD_TRAVEL);
                ToastUtils.showShort("添加行程");
                // Stored only after the child page has started. Any exception skips it and is only
                // logged.
                this.mCommonFunction = function;
            } catch (Exception e) {
                LogUtil.d(TAG, e.getMessage());
            }
        });
    }

    // 添加外部员工
    protected void MS_AppSaveOutStaff() {
        // Runs inside the type-5 page. Each save appends the staff entry to mOutStaffList.
        mJsWebview.registerHandler("MS_AppSaveOutStaff", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject js = jsonObject.getJSONObject("data");
                // "saveAdd" replies success and keeps the page open. Any other type appends,
                // returns the whole list as the result and finishes without replying to the page.
                if ("saveAdd".equals(js.getString("type"))) {
                    mOutStaffList.add(js.toString());
                    JSONObject j = new JSONObject();
                    j.put("code", "200");
                    j.put("success", "1");
                    function.onCallBack(j.toString());
                } else {
                    // The list goes back under "outStaffLIstInfo", the same key onRightClick uses
                    // for type 5.
                    mOutStaffList.add(js.toString());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("outStaffLIstInfo", mOutStaffList);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // 添加外部人员
    protected void MS_AppOpenOutStaff() {
        // Opens the staff search screen under OUT_STUFF_ADDD. Its result takes the shared
        // SearchBean path in onActivityResult.
        mJsWebview.registerHandler("MS_AppOpenOutStaff", (data, function) -> {
            Log.e("data", data);
            CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                @Override
                public void onSuccess(JSCommonBean jsCommonBean) {
                    Intent intent = new Intent(mActivity, SearchCommonActivity.class);
                    intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PEOPLE);
                    intent.putExtra("extra:url", jsCommonBean.getUrl());
                    try {
                        // As with the personnel picker, a type that is not numeric is ignored and
                        // searchType is left unset.
                        intent.putExtra("searchType", Integer.valueOf(jsCommonBean.getType()));
                    } catch (Exception e) {

                    }
                    intent.putExtra("BANK_ANME", jsCommonBean.getBankName());
                    intent.putExtra("BANK_ACCOUNT", jsCommonBean.getBankAccount());
                    // Passes the ids to exclude in the "selectEmployeeList" extra, the same key
                    // the personnel picker uses for its selected staff ids.
                    intent.putStringArrayListExtra("selectEmployeeList", (ArrayList<String>) jsCommonBean.getExcludeIdsList());
                    mActivity.startActivityForResult(intent, ActivityRequestCode.OUT_STUFF_ADDD);
                }
            });
            // Stored even if jsHandle failed and no screen opened.
            this.mCommonFunction = function;
        });
    }

}
