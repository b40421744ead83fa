/*
 * Hosts a JS-bridged web form for creating an expense reimbursement, with a horizontal strip of
 * attached bill images under it. The page calls named bridge handlers to open native pickers. Each
 * handler keeps the page's CallBackFunction in a field, and onActivityResult answers through that
 * field when a picker returns RESULT_OK. Image entries live in the adapter's list, where slot 0
 * holds the placeholder "add" tile and real images start at index 1; they arrive from the intent,
 * from EventBus events and from the presenter's restore flow. When the page calls MS_AppSubmitBpo,
 * submitBpo posts any new uploads as a packet, links the packet results and any existing image ids
 * to the reimbursement, then finishes with RESULT_OK.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.mvp.BaseMvpActivity;
import com.chinaj.library.utils.HttpUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.contract.CreateExpenseContract;
import com.velbevio.expenseaccount.features.reimbursement.presenter.CreateExpensePresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSCommonBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TicketBillImageBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ActivityRequestCode;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.SearchCommonActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the create, reload and regenerate buttons, and as the MVP
 * View that CreateExpensePresenter calls back into.
 */
@Deprecated
public class CreateExpenseAccountActivityOld extends BaseMvpActivity<CreateExpenseContract.View, CreateExpensePresenter> implements CreateExpenseContract.View, View.OnClickListener {
    /**
     * View references filled by findViewById in initView; the click handlers, bridge handlers and
     * EventBus subscribers below use them.
     */
    Toolbar mCommonToolbar;
    BridgeWebView mJsWebview;
    RecyclerView mRecPhoto;
    TextView mTvImageCount;
    TextView tvCreate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_expense_account;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initVariable() {

    }

    private List<ImageEven> imageEvenList;

    @Override
    public void initView() {
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mJsWebview = findViewById(R.id.js_webview);
        mRecPhoto = findViewById(R.id.rec_photo);
        mTvImageCount = findViewById(R.id.tv_image_count);
        tvCreate = findViewById(R.id.tv_create);
        findViewById(R.id.tv_re_generate).setOnClickListener(this);
        findViewById(R.id.tv_create).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);

        imageEvenList = new ArrayList<>();
        // The toolbar's back arrow goes through the same exit prompt as the hardware back key, so
        // both paths clear the presenter's stored image list before finishing.
        mCommonToolbar.setNavigationOnClickListener(v -> {
            showExitPrompt();
        });

        // Settings, user agent and the WebViewClient are applied before loadUrl, so the first page
        // load already uses them.
        initWebview();

        // The form URL is read from SPUtils under "create_reimb_url" and is written by code
        // outside this class.
        String url = SPUtils.getInstance().getString("create_reimb_url");
        mJsWebview.loadUrl(url);

        // Registers every bridge handler by name; the page reaches native code only through these
        // names and the default handler set in initWebview.
        initJs();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecPhoto.setLayoutManager(llm);
        mPhotoAdapter = new PhotoAdapter(this);
        mRecPhoto.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setOnItemClickListener((v, position) -> {
            // Position 0 is the placeholder tile: tapping it opens the add-invoice route with the
            // CREATE_EXPENSE update type. New images later reach this screen through getImage.
            if (position == 0) {

                ARouter.getInstance().build("/invoice/addInvoice").withInt("extra:update_type", ConstData.UpdateType.CREATE_EXPENSE).navigation();

            } else {
                //预览图片
                //起个新的集合，不然mPhotoAdapter.getDatas()会跟着变
                List<ImageEven> lists = mPhotoAdapter.getDatas().subList(1, mPhotoAdapter.getDatas().size());
                // Copies items 1 to the end, leaving out the placeholder; an adapter list of size
                // 4 gives indices 1, 2 and 3, so three images go to the preview.
                ArrayList selImageList = new ArrayList(lists);
                // The preview receives the tapped image's path along with the whole image list, so
                // it can start on the tapped image.
                ARouter.getInstance().build("/invoice/imagePreview")
                        .withString("imgUrl", mPhotoAdapter.getDatas().get(position).imagePath)
                        .withParcelableArrayList("extra:image_list", selImageList).navigation();
            }
        });

        // Builds the starting list: the placeholder first, then any images passed in through the
        // intent extra.
        List<ImageEven> imageEvens = new ArrayList<>();
        imageEvens.add(new ImageEven());
        ArrayList<TicketBillImageBean> image_list = getIntent().getParcelableArrayListExtra("extra:ticket_bill_image_list");
        if (!ObjectUtils.isEmpty(image_list)) {
            for (TicketBillImageBean imageBean : image_list) {
                ImageEven even = new ImageEven();
                // Intent images already exist on the server, so isNeedId marks them to be linked
                // by id in submitBpo instead of being uploaded in a packet.
                even.isNeedId = true;
                even.imagePath = imageBean.imgThumbUrl;
                even.id = imageBean.id;
                // Full progress makes these images count as uploaded, so the create button's
                // upload check passes for them.
                even.progress = ConstData.MAX_PROGRESS;
                imageEvens.add(even);
            }
        }

        mPhotoAdapter.setDatas(imageEvens);
        // The count leaves out the placeholder: a placeholder plus two intent images shows 2.
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
        // Restored images are inserted after the placeholder through setRestoreImage, ahead of the
        // intent images.
        getPresenter().restoreImg();
    }

    private PhotoAdapter mPhotoAdapter;

    /**
     * Each callback field holds the page's reply function for the latest request of its kind. A
     * second request before the picker returns overwrites the first, and only the newest is
     * answered.
     */
    private CallBackFunction mCompanyFunction;//选择公司
    private CallBackFunction mPersonFunction;//选择人员
    private CallBackFunction mAppSelectProject; //选择项目
    private CallBackFunction mAddOrderFunction; //添加订单
    private CallBackFunction mSelectReimbType; //选择报销类型
    /**
     * Shared by the out-fee and travel-type pickers, so only the most recent of those two requests
     * gets the reply in onActivityResult.
     */
    private CallBackFunction mCommonFunction; //公共函数

    private void initJs() {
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
    }

    private void MS_AppSelectTravelType() {
        // The reply function is stored only when jsHandle parses the payload; on a parse failure
        // no picker opens and the field keeps its old value.
        mJsWebview.registerHandler("MS_AppSelectTravelType", (data, function) -> {
            CommonUtil.jsHandle(data, jsonObject -> {
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.optString("url"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.TRAVEL_TYPE);
                SearchBean searchBean = new SearchBean();
                // The picker gets the page's corpId in a SearchBean, so the travel-type search can
                // use it.
                searchBean.corpId = jsonObject.optString("corpId");
                intent.putExtra("extra:search_item", searchBean);
                startActivityForResult(intent, ActivityRequestCode.SELECT_TRAVEL_TYPE);
                mCommonFunction = function;
            }, null);
        });
    }

    private void MS_AppShowBillAddBtn() {
        mJsWebview.registerHandler("MS_AppShowBillAddBtn", (data, function) -> {
            CommonUtil.jsHandle(data, jsonObject -> {
                String flag = jsonObject.optString("showBillAddBtnFlag");
                // "0" hides both the image label and the strip; any other value shows them.
                if (flag.equals("0")) {
                    setImgListVisible(View.GONE);
                } else {
                    setImgListVisible(View.VISIBLE);
                }
            }, null);
        });
    }

    /**
     * Applies the same visibility to the count label and the image list, so the two always show or
     * hide together.
     */
    public void setImgListVisible(int type) {
        mTvImageCount.setVisibility(type);
        mRecPhoto.setVisibility(type);

    }

    private void MS_AppSelectOutFeeType() {
        mJsWebview.registerHandler("MS_AppSelectOutFeeType", (data, function) -> {
            // Parses with org.json directly instead of jsHandle, and reads the url from the nested
            // "data" object.
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").optString("url"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.OUT_FEE_TYPE);
                startActivityForResult(intent, ActivityRequestCode.SELECT_OUT_FEE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stored after the try block, so the reply function is kept even when parsing failed
            // and no picker was opened.
            mCommonFunction = function;
        });
    }

    private void MS_AppSelectReimbTypeList() {
        mJsWebview.registerHandler("MS_AppSelectReimbTypeList", (data, function) -> {
            // Stored before parsing, so the field is updated even when jsHandle rejects the
            // payload.
            mSelectReimbType = function;
            CommonUtil.jsHandle(data, jsonObject -> {
                String url = jsonObject.optString("url");
                Intent intent = new Intent(this, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.REIMBTYPE);
                intent.putExtra("extra:url", url);
                startActivityForResult(intent, ActivityRequestCode.SELECT_REIMBTYPE);
            }, null);
        });
    }

    private void MS_AppOpenReimbEdit() {
        mJsWebview.registerHandler("MS_AppOpenReimbEdit", (data, function) -> {
            Log.d(TAG, "MS_AppOpenReimbEdit: " + data);
            CommonUtil.jsHandle(data, jsonObject -> {
                String url = jsonObject.optString("url");
                // Builds a Reimbursement from the page's url and reimbInfo, with a fixed title and
                // status "09", and opens the edit route. No result comes back, and the page's
                // reply function is not used.
                Reimbursement reimbursement = new Reimbursement();
                reimbursement.url = url;
                reimbursement.titleName = "手工填报";
                reimbursement.reimbStatus = "09";
                reimbursement.reimbInfo = jsonObject.optString("reimbInfo");
                ARouter.getInstance().build("/expense/oldExpenseAccountEdtail")
                        .withParcelable("extra:reimbursement_item", reimbursement).navigation();
            }, null);
        });
    }


    private void MS_AppSelectProject() {
        mJsWebview.registerHandler("MS_AppSelectProject", (data, function) -> {
            mAppSelectProject = function;
            // Typed parse into JSCommonBean; only a successful parse opens the project picker.
            CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                @Override
                public void onSuccess(JSCommonBean bean) {
                    Intent intent = new Intent(mContext, SearchCommonActivity.class);
                    intent.putExtra("extra:webview_type", SearchCommonActivity.Type.PROJECT_NAME);
                    intent.putExtra("extra:url", bean.getUrl());
                    try {
                        // The type string is converted to an Integer; if the conversion fails, the
                        // exception is swallowed and searchType is simply left off the intent.
                        intent.putExtra("searchType", Integer.valueOf(bean.getType()));
                    } catch (Exception e) {

                    }
                    // Request code 273 is matched by the project branch of onActivityResult.
                    startActivityForResult(intent, 273);
                }
            });
        });
    }

    private void MS_AppOpenSelectOrder() {
        // Opens the order page with startActivity rather than for a result. The reply comes back
        // as an AddOrder event, which eventBusAddOrder forwards through mAddOrderFunction.
        mJsWebview.registerHandler("MS_AppOpenSelectOrder", (data, function) -> {
            CommonUtil.jsHandle(data, jsonObject -> {
                String url = jsonObject.optString("url");

                Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 10);
                intent.putExtra("extra:url", url);

                intent.putExtra("extra:webview_title", "添加订单");
                // The full raw payload, not just the url, is passed on as "orderList".
                intent.putExtra("orderList", data);
                ActivityUtils.startActivity(intent);

                mAddOrderFunction = function;
            }, null);
        });
    }


    private void MS_AppLogout() {
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            // Logout is handed to the application object along with the raw payload and the page's
            // reply function.
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    private void MS_AppSubmitBpo() {
        // The page's reply function is dropped; submitBpo ends the screen itself instead of
        // answering the page.
        mJsWebview.registerHandler("MS_AppSubmitBpo", (data, function) -> submitBpo(data));
    }

    /**
     * Splits the images after the placeholder into new uploads (isNeedId false) and existing ones
     * (isNeedId true, carrying a server id). With only existing images it sends one link request.
     * With new images it first posts a packet and then links the returned bills together with the
     * existing ids.
     */
    public void submitBpo(String data) {
        // A size of 1 means only the placeholder is there, so there is nothing to attach and the
        // screen finishes right away.
        if (mPhotoAdapter.getDatas().size() == 1) {
            ToastUtils.showShort("提交成功");
            setResult(RESULT_OK);
            finish();
        } else {
            // Dismissed below, once the link request is queued or the packet request fails.
            showLoadingDialog();
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // reimbId tags each uploaded image in the packet body, and applyReimbNo identifies
                // the reimbursement in the link request.
                String reimbId = dataObject.optString("reimbId");
                String applyReimbNo = dataObject.optString("applyReimbNo");
                List<ImageEven> noneIdImages = new ArrayList<>();
                List<ImageEven> idImages = new ArrayList<>();
                // Starting at 1 skips the placeholder tile.
                for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                    ImageEven even = mPhotoAdapter.getDatas().get(i);
                    if (!even.isNeedId) {
                        noneIdImages.add(even);
                    } else {
                        idImages.add(even);
                    }

                }
                // With no new uploads, only existing ids need linking and no packet is posted.
                if (ObjectUtils.isEmpty(noneIdImages)) {
                    if (ObjectUtils.isEmpty(idImages)) {
                        return;
                    } else {
                        // Each existing image becomes a one-field map {"id": id} in the attachment
                        // list.
                        List<Map<String, Object>> idAttachmentList = new ArrayList<>();
                        for (ImageEven idImage : idImages) {
                            Map<String, Object> idAttachment = new HashMap<>();
                            idAttachment.put("id", idImage.id);
                            idAttachmentList.add(idAttachment);
                        }
                        // The link body has the shape {"params": {"applyReimbNo": ...,
                        // "attachmentList": [...]}}, the same as in the packet path below.
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("applyReimbNo", applyReimbNo);
                        paramsMap.put("attachmentList", idAttachmentList);
                        Map<String, Object> requestMap = new HashMap<>();
                        requestMap.put("params", paramsMap);
                        // The link URL comes from SPUtils under "join_pack_url". On success the
                        // stored image list is cleared, so a later restore prompt will not offer
                        // these images again.
                        VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), requestMap, new DialogCallback<LzyResponse<Map<String, Object>>>((Activity) mContext) {
                            @Override
                            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                                ToastUtils.showShort("提交成功");
                                setResult(RESULT_OK);
                                getPresenter().clearImgList();
                                finish();
                            }
                        });
                        // The link request shows its own dialog through DialogCallback.
                        dissmissLoadingDialog();
                    }
                } else {
                    // Packet-level customer and company fields are taken from the first new image,
                    // while the per-image fields in the loop below come from each image itself.
                    ImageEven even = noneIdImages.get(0);
                    Map<String, Object> packagingMap = new HashMap<>();
                    packagingMap.put("customerName", even.customerName);
                    packagingMap.put("customerId", even.customerId);
                    packagingMap.put("source", even.source);
                    packagingMap.put("unionId", even.unionId);
                    packagingMap.put("companyId", even.companyId);
                    packagingMap.put("companyName", even.companyName);
                    packagingMap.put("companyId", even.companyId);
                    // A recordFlag of "YES" becomes true; any other value becomes false.
                    if (even.recordFlag.equals("YES")) {
                        packagingMap.put("recordFlag", true);
                    } else {
                        packagingMap.put("recordFlag", false);
                    }
                    List<Map<String, Object>> keysList = new ArrayList<>();
                    // Adds one key entry per new image, keyed by its fileName, with that image's
                    // metadata under "data".
                    for (int i = 0; i < noneIdImages.size(); i++) {
                        ImageEven image = noneIdImages.get(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("key", image.fileName);
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("reimbId", reimbId);
                        dataMap.put("packetId", "app");
                        dataMap.put("ComeFrom", "app");
                        dataMap.put("FeeID", reimbId);
                        dataMap.put("RecordFlag", 1);
                        dataMap.put("CustCode", image.companyId);
                        dataMap.put("customerName", image.customerName);
                        dataMap.put("Scanername", SPUtils.getInstance().getString("login_name"));
                        dataMap.put("FeeCode", "");
                        dataMap.put("AppVersion", AppUtils.getAppVersionName());
                        dataMap.put("ImgSuffix", ".jpg");
                        dataMap.put("unionId", image.unionId);
                        dataMap.put("companyName", image.companyName);
                        dataMap.put("SystemType", "Android");
                        dataMap.put("ModeCode", "02");
                        dataMap.put("Scaneruser", DaoPrefs.getInstance().getUser().id);
                        // MakeDate is a 14-digit local timestamp, while AccountDate below keeps
                        // only year and month, 6 digits.
                        dataMap.put("MakeDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss")));
                        dataMap.put("ImgName", image.fileName);
                        dataMap.put("SequenceNO", "");
                        dataMap.put("OcrType", "");
                        dataMap.put("SourceName", image.imageName);
                        dataMap.put("companyCountryCode", "");
                        dataMap.put("companyId", image.companyId);
                        dataMap.put("BatchNo", "");
                        dataMap.put("ImgType", "");
                        dataMap.put("AccountDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMM")));
                        map.put("data", dataMap);
                        keysList.add(map);
                    }
                    packagingMap.put("keys", keysList);
                    // The packet endpoint is taken from the first new image's callBack: everything
                    // before its last "/" plus "/packet.json", so "a/b/c" becomes
                    // "a/b/packet.json".
                    String url = even.callBack.substring(0, even.callBack.lastIndexOf("/")) + "/packet.json";
                    OkGo.<Map<String, Object>>post(url)
                            .tag("callbackUrl")
                            .upJson(GsonUtil.toJson(packagingMap))
                            .execute(new JsonCallback<Map<String, Object>>() {

                                @Override
                                public void onSuccess(Response<Map<String, Object>> response) {
                                    System.out.println(response.body());
                                    // The packet reply gives one packetId and packetCode for the
                                    // whole batch, plus a keyBillMap with one bill per image key.
                                    String packetId = (String) response.body().get("packetId");
                                    String packetCode = (String) response.body().get("packetCode");
                                    Map<String, Object> keyBillMap = (Map<String, Object>) response.body().get("keyBillMap");
                                    List<Map<String, Object>> attachmentList = new ArrayList<>();
                                    Set<Map.Entry<String, Object>> entrySet = keyBillMap.entrySet();
                                    for (Map.Entry<String, Object> entry : entrySet) {
                                        Map<String, Object> attachmentMap = new HashMap<>();
                                        Map<String, Object> value = (Map<String, Object>) entry.getValue();
                                        System.out.println("value=" + value);
                                        attachmentMap.put("packetId", packetId);
                                        attachmentMap.put("packetCode", packetCode);
                                        // billCode becomes the barcode, and the image and
                                        // thumbnail URLs are copied over from the bill.
                                        attachmentMap.put("barcode", value.get("billCode"));
                                        attachmentMap.put("imageUrl", value.get("imageUrl"));
                                        attachmentMap.put("imageThumbUrl", value.get("thumbnailUrl"));
                                        // keyBillMap is keyed by the file name sent as each
                                        // image's key, so each entry takes its own image.
                                        ImageEven keyImage = even;
                                        for (ImageEven image : noneIdImages) {
                                            if (entry.getKey().equals(image.fileName)) {
                                                keyImage = image;
                                            }
                                        }
                                        // The extension is taken from the last "." of the local
                                        // path: "x/y.jpg" gives ".jpg".
                                        String tailStr = keyImage.imagePath.substring(keyImage.imagePath.lastIndexOf("."), keyImage.imagePath.length());
                                        attachmentMap.put("fileName", keyImage.imageName);
                                        attachmentMap.put("fileExt", tailStr);
                                        attachmentList.add(attachmentMap);
                                    }
                                    // Existing ids are appended after the packet attachments, so a
                                    // single link request covers both kinds of image.
                                    for (ImageEven idImage : idImages) {
                                        Map<String, Object> idAttachment = new HashMap<>();
                                        idAttachment.put("id", idImage.id);
                                        attachmentList.add(idAttachment);
                                    }
                                    Map<String, Object> paramsMap = new HashMap<>();
                                    paramsMap.put("applyReimbNo", applyReimbNo);
                                    paramsMap.put("attachmentList", attachmentList);
                                    Map<String, Object> requestMap = new HashMap<>();
                                    requestMap.put("params", paramsMap);
                                    VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), requestMap, new DialogCallback<LzyResponse<Map<String, Object>>>((Activity) mContext) {
                                        @Override
                                        public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                                            ToastUtils.showShort("提交成功");
                                            setResult(RESULT_OK);
                                            getPresenter().clearImgList();
                                            finish();
                                        }
                                    });
                                    dissmissLoadingDialog();
                                }

                                @Override
                                public void onError(Response<Map<String, Object>> response) {
                                    // On a failed packet post nothing is linked, the error goes to
                                    // HttpUtils and the screen stays open.
                                    response.getException().printStackTrace();
                                    HttpUtils.handleError(response.getException());
                                    dissmissLoadingDialog();
                                }
                            });
                }
            } catch (JSONException e) {
                // A payload without a "data" object ends up here, and nothing is submitted.
                e.printStackTrace();
            }

        }
    }

    private void MS_AppSelectPersonnel() {
        mJsWebview.registerHandler("MS_AppSelectPersonnel", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                // getString throws when url or corpId is missing, so in that case no picker opens;
                // the reply function is still stored below.
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                intent.putExtra("extra:corp_id", jsonObject.getJSONObject("data").getString("corpId"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PEOPLE);
                // Request code 2 is matched by the personnel branch of onActivityResult.
                startActivityForResult(intent, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPersonFunction = function;
        });
    }

    private void MS_AppSelectCompany() {
        mJsWebview.registerHandler("MS_AppSelectCompany", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                // The company type from the page is passed to the picker as "extra:company_type".
                intent.putExtra("extra:company_type", jsonObject.getJSONObject("data").getString("type"));
                startActivityForResult(intent, ActivityRequestCode.COMPANY_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCompanyFunction = function;
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The regenerate button has an empty branch, so clicks on it do nothing.
        if (viewId == R.id.tv_re_generate) {

        } else if (viewId == R.id.tv_create) {
            // With only the placeholder, the page is told hasBill "0". The button stays disabled
            // and grey until the page replies, which blocks double taps, and a successful reply
            // finishes the screen.
            if (mPhotoAdapter.getDatas().size() == 1) {
                tvCreate.setEnabled(false);
                tvCreate.setBackgroundColor(getResources().getColor(R.color.gray));
                JSONObject jsonObject = new JSONObject();
                JSONObject dataJson = new JSONObject();
                try {
                    jsonObject.put("success", "1");
                    jsonObject.put("code", "200");
                    dataJson.put("hasBill", "0");
                    jsonObject.put("data", dataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsWebview.callHandler("MS_AppPostCeateReimb", jsonObject.toString(), data -> {
                    tvCreate.setEnabled(true);
                    tvCreate.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    CommonUtil.jsHandle(data, reply -> finish(), json -> {

                    });
                });
                return;
            }

            // With images attached, every one must reach MAX_PROGRESS first; a single image at 60
            // stops the request with a toast.
            boolean allUploaded = true;
            for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                if (mPhotoAdapter.getDatas().get(i).progress != ConstData.MAX_PROGRESS) {
                    allUploaded = false;
                    break;
                }
            }

            if (!allUploaded) {
                ToastUtils.showShort("图片还未上传完毕");
                return;
            }
            tvCreate.setEnabled(false);
            tvCreate.setBackgroundColor(getResources().getColor(R.color.gray));
            JSONObject jsonObject = new JSONObject();
            JSONObject dataJson = new JSONObject();
            try {
                jsonObject.put("success", "1");
                jsonObject.put("code", "200");
                // hasBill "1" tells the page there are images; this reply does not finish the
                // screen, which only ends in submitBpo's success paths.
                dataJson.put("hasBill", "1");
                jsonObject.put("data", dataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mJsWebview.callHandler("MS_AppPostCeateReimb", jsonObject.toString(), data -> {
                tvCreate.setEnabled(true);
                tvCreate.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            });
        } else if (viewId == R.id.tv_reload) {
            // Reload is offered from the error panel that onReceivedError shows.
            mJsWebview.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is answered; a cancelled picker leaves the page's callback without a
        // reply.
        if (resultCode == RESULT_OK) {
            if (requestCode == ActivityRequestCode.COMPANY_CODE) {//选择公司
                SearchBean searchBean = data.getParcelableExtra("extra:search_item");
                // The company reply is built by hand with only corpId and corpName, while the
                // other branches serialise the whole SearchBean through JSActionBean with success
                // "1" and code "200".
                JSONObject jsonObject = new JSONObject();
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("corpId", searchBean.corpId);
                    dataJson.put("corpName", searchBean.corpName);
                    jsonObject.put("data", dataJson);
                    jsonObject.put("success", "1");
                    jsonObject.put("code", "200");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCompanyFunction.onCallBack(jsonObject.toString());
            } else if (requestCode == 2) {//选择人员
                SearchBean searchBean = data.getParcelableExtra("extra:search_item");
                String jsonString = new JSActionBean<>("1", "200", searchBean).toJson();
                mPersonFunction.onCallBack(jsonString);

            } else if (requestCode == 273) {//选择项目
                SearchBean searchBean = data.getParcelableExtra("extra:search_item");
                String jsonString = new JSActionBean<>("1", "200", searchBean).toJson();
                mAppSelectProject.onCallBack(jsonString);
            } else if (requestCode == ActivityRequestCode.SELECT_REIMBTYPE) {//选择报销类型
                SearchBean searchBean = data.getParcelableExtra("extra:search_item");
                String jsonString = new JSActionBean<>("1", "200", searchBean).toJson();
                mSelectReimbType.onCallBack(jsonString);
            } else if (requestCode == ActivityRequestCode.SELECT_OUT_FEE || requestCode == ActivityRequestCode.SELECT_TRAVEL_TYPE) {
                //出差信息的选择 //报销类型的备注等
                SearchBean searchBean = data.getParcelableExtra("extra:search_item");
                String jsonString = new JSActionBean<>("1", "200", searchBean).toJson();
                mCommonFunction.onCallBack(jsonString);
            }
        }
    }

    /**
     * Handles image updates from the upload flow and ignores any other upload type. A known entry,
     * found by indexOf and so by ImageEven.equals, is replaced in place and the list is saved. A
     * new entry is inserted at index 1, so the newest image comes right after the placeholder; it
     * is saved later, when setProgress reports 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void getImage(ImageEven even) {
        if (ConstData.UploadType.CREATE_EXPENSE != even.uploadType) {
            return;
        }

        List<ImageEven> datas = mPhotoAdapter.getDatas();
        int i = datas.indexOf(even);
        if (i != -1) {
            datas.set(i, even);
            mPhotoAdapter.notifyDataSetChanged();
            getPresenter().saveImgList(mPhotoAdapter.getDatas());

        } else {
            mPhotoAdapter.getDatas().add(1, even);
            mPhotoAdapter.notifyDataSetChanged();
        }
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");

    }

    /**
     * Only refreshes the label after a deletion handled elsewhere; the list itself is not changed
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reCount(ImageDelEven even) {
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    /**
     * Finds the first image whose fileName equals the event's fileId, skipping the placeholder,
     * and updates its progress. The list is saved only once that image reaches 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven even) {
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        for (int i = 1; i < datas.size(); i++) {

            ImageEven imageEven = mPhotoAdapter.getDatas().get(i);

            if (even.fileId.equals(imageEven.fileName)) {
                imageEven.progress = even.progress;
                mPhotoAdapter.notifyDataSetChanged();
                if (100 == even.progress) {
                    getPresenter().saveImgList(mPhotoAdapter.getDatas());
                }

                break;
            }
        }
    }

    /**
     * Removes the first image whose imagePath matches the event, skipping the placeholder, and
     * saves the list. The label is refreshed whether or not a match was found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDeleteImg(DeleteImageEven even) {

        int index = -1;
        for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
            ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
            if (even.imgPath.equals(imageEven.imagePath)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mPhotoAdapter.getDatas().remove(index);
            mPhotoAdapter.notifyDataSetChanged();
            getPresenter().saveImgList(mPhotoAdapter.getDatas());
        }
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    @Override
    protected boolean isBindEventBus() {
        // Opting in lets the @Subscribe methods of this class receive events.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView when the screen goes away releases the page and its bridge.
        if (mJsWebview != null) {
            mJsWebview.destroy();
        }

    }

    private void initWebview() {
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 1024 * 1024 * 8 = 8,388,608 bytes.
        mJsWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        String databasePath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(databasePath);
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(appCachePath);
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAllowContentAccess(true);
        mJsWebview.getSettings().setSaveFormData(false);
        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        mJsWebview.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode is set only on API 21 and above, where setMixedContentMode
            // exists.
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page messages sent without a registered handler name go to DefaultHandler.
        mJsWebview.setDefaultHandler(new DefaultHandler());

        String webUserAgent = mJsWebview.getSettings().getUserAgentString();
        // 按应用渠道追加 UA 标识
        String appCompute = "5";
        String ua = "";
        // appCompute is fixed at "5", so the switch always appends the same marker, and the
        // version name follows it on the user agent.
        switch (appCompute) {
            case "5":
                ua = " Velbevio-MS/";
                break;
        }
        mJsWebview.getSettings().setUserAgentString(webUserAgent + ua +
                AppUtils.getAppVersionName());

        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer, and returning true stops the WebView from loading
                // them. Every other URL goes to BridgeWebViewClient, which also carries the bridge
                // traffic.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                } else {
                    // 其他的URL则正常访问
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A loading dialog is shown on each page start and hidden in onPageFinished or
                // onReceivedError. The error panel is cleared only when the network is available.
                showLoadingDialog();
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissLoadingDialog();
                if (Build.VERSION.SDK_INT >= 19) {
                    // Turns off text selection and the long-press callout on the page;
                    // evaluateJavascript needs API 19 or above.
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitUserSelect='none'", null);
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitTouchCallout='none'", null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                dissmissLoadingDialog();
                // The error panel replaces the WebView until a reload starts a new page while the
                // network is available.
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        if (Build.VERSION.SDK_INT <= 18) {
            // setSavePassword is called only on API 18 and below.
            mJsWebview.getSettings().setSavePassword(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is routed to the exit prompt and consumed;
        // repeats from a held key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitPrompt();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitPrompt() {
        // With only the placeholder there is nothing to lose, so the stored list is cleared and
        // the screen finishes without asking.
        if (mPhotoAdapter.getDatas().size() == 1) {
            getPresenter().clearImgList();
            finish();
            return;
        }
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("你的报销单未提交现在离开将清空内容\n是否确定离开？")
                .setNegativeButton("取消", null).setPositiveButton("确定", (dialog, which) -> {
            getPresenter().clearImgList();
            finish();
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImageEvenList(List<ImageEven> list) {
        List<ImageEven> datas = mPhotoAdapter.getDatas();

        // With only the placeholder, each item is inserted at index 1 in turn, which reverses the
        // order: [A, B] becomes [placeholder, B, A].
        if (datas.size() == 1) {
            for (int i = 0; i < list.size(); i++) {
                mPhotoAdapter.getDatas().add(1, list.get(i));
                getPresenter().saveImgList(mPhotoAdapter.getDatas());
            }
        } else {
            // Otherwise only items whose id does not match an image already present are inserted.
            // With [placeholder, X(id 1)] and incoming [Y(id 1), Z(id 2)], only Z is added, giving
            // [placeholder, Z, X].
            for (ImageEven image : list) {
                boolean flag = false;
                for (int i = 1; i < datas.size(); i++) {
                    ImageEven even = datas.get(i);
                    if (even.id.equals(image.id)) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                        continue;
                    }
                }
                if (!flag) {
                    mPhotoAdapter.getDatas().add(1, image);
                    getPresenter().saveImgList(mPhotoAdapter.getDatas());
                }
            }
        }
        mPhotoAdapter.notifyDataSetChanged();
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound after super.onCreate; the views this class uses are still looked up by hand in
        // initView.
        ButterKnife.bind(this);
    }

    @NonNull
    @Override
    public CreateExpensePresenter createPresenter() {
        return new CreateExpensePresenter();
    }

    /**
     * Last known network state; it starts as true, so the first available event does not trigger a
     * re-upload.
     */
    boolean lastNetworkAvaiable = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusNetworkOperation(NetworkEven evenSub) {
        // Only a change from unavailable to available hands the current list, placeholder
        // included, to the presenter's restoreUploadImg. Any unavailable event sets the flag to
        // false.
        if (evenSub.isNetworkAvaiable() && lastNetworkAvaiable) {
            lastNetworkAvaiable = true;
        } else if (evenSub.isNetworkAvaiable() && !lastNetworkAvaiable) {
            lastNetworkAvaiable = true;

            //重新上传
            List<ImageEven> datas = mPhotoAdapter.getDatas();
            getPresenter().restoreUploadImg(datas);
        } else {
            lastNetworkAvaiable = false;
        }
    }

    /**
     * 添加订单后回传给网页
     *
     * @param even
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusAddOrder(AddOrder even) {
        // The reply is forwarded only once the page has asked for an order. The function is kept
        // afterwards, so later AddOrder events reuse it.
        if (mAddOrderFunction != null) {
            mAddOrderFunction.onCallBack(even.jsonObject);
        }
    }

    @Override
    public void setRestoreImage(List<ImageEven> list) {
        // Restored images are inserted in their own order right after the placeholder, ahead of
        // any images already in the list.
        mPhotoAdapter.getDatas().addAll(1, list);
        mPhotoAdapter.notifyDataSetChanged();
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    @Override
    public void showRestoreImgDialog() {
        // Cancel drops the stored list through the presenter; confirm asks the presenter to hand
        // the stored images back.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否恢复上次选取图片?")
                .setNegativeButton("取消", (dialog, which) -> getPresenter().clearImgList())
                .setPositiveButton("确定", (dialog, which) -> getPresenter().setRestoreImgList())
                .show();
    }
}
