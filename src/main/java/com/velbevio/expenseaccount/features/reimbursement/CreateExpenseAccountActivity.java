/*
 * Hosts a web page form for creating a reimbursement claim next to a horizontal strip of receipt
 * images, and submits the images against the claim. initView configures the BridgeWebView, chooses
 * a CreateExpenseDelegate (a configured one, or a default one built on the web view), loads the
 * page URL stored under "create_reimb_url", and seeds the strip with a placeholder entry plus any
 * ticket images passed in the intent. EventBus subscribers keep the strip in step as images
 * arrive, upload progress changes, images are deleted or the network comes back, and the presenter
 * persists the list so it can be restored on a later visit. The create button hands the claim to
 * the page or the delegate, and submitBpo takes the resulting claim JSON, uploads pending images
 * as a packet and joins every image to the claim.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.mvp.BaseMvpActivity;
import com.chinaj.library.utils.HttpUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.common.ExpenseConfig;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.contract.CreateExpenseContract;
import com.velbevio.expenseaccount.features.reimbursement.delegate.CreateExpenseDelegate;
import com.velbevio.expenseaccount.features.reimbursement.delegate.CreateExpenseDelegateImpl;
import com.velbevio.expenseaccount.features.reimbursement.presenter.CreateExpensePresenter;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.api.delegate.ApiDelegate;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TicketBillImageBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this ARouter path so other screens can open it by path instead of by class.
 */
@Route(path = "/expense/createExpense")
public class CreateExpenseAccountActivity extends BaseMvpActivity<CreateExpenseContract.View, CreateExpensePresenter> implements CreateExpenseContract.View, View.OnClickListener {

    Toolbar mCommonToolbar;
    BridgeWebView mJsWebview;
    RecyclerView mRecPhoto;
    TextView mTvImageCount;
    /**
     * Kept as a field because it is greyed out and disabled while a create request is in flight
     * and re-enabled when the page answers.
     */
    TextView tvCreate;
    /**
     * Index 0 of the adapter's data is the placeholder entry added in initView; every insert, scan
     * and removal in this class works from index 1, so the image count shown is always size minus
     * one.
     */
    private PhotoAdapter mPhotoAdapter;
    /**
     * Starts true, so an "available" event on first delivery counts as no change; only a
     * false-to-true transition triggers restoreUploadImg.
     */
    boolean lastNetworkAvaiable = true;
    /**
     * Read once when the activity is constructed; submitBpo uses it to build the packet upload
     * parameters.
     */
    private final ApiDelegate mApiDelegate = VelbevioConfig.getInstance().getApiDelegate();
    private List<ImageEven> imageEvenList;
    /**
     * Chosen in initView and used for JS handler setup, creation with images, activity results and
     * the AddOrder callback, so it must be set before initJs runs.
     */
    private CreateExpenseDelegate mCreateExpenseDelegate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_expense_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initVariable() {

    }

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
        // The toolbar arrow goes through the same exit prompt as the hardware back key, so both
        // paths clear or keep the saved images the same way.
        mCommonToolbar.setNavigationOnClickListener(v -> showExitPrompt());
        // Settings and the web view client must be in place before loadUrl so the first page load
        // already uses them.
        initWebview();
        // A delegate supplied through ExpenseConfig takes precedence; otherwise a default one is
        // built around this activity, the web view and the configured decorator.
        if (ObjectUtils.isNotEmpty(ExpenseConfig.getInstance().getCreateExpenseDelegate())) {
            mCreateExpenseDelegate = ExpenseConfig.getInstance().getCreateExpenseDelegate();
        } else {
            mCreateExpenseDelegate = new CreateExpenseDelegateImpl(CreateExpenseAccountActivity.this, mJsWebview,
                    ExpenseConfig.getInstance().getCreateExpenseDecorator());
        }
        String url = SPUtils.getInstance().getString("create_reimb_url");
        mJsWebview.loadUrl(url);
        // Must follow the delegate choice above, since it calls through mCreateExpenseDelegate.
        initJs();

        //照片
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecPhoto.setLayoutManager(manager);
        mPhotoAdapter = new PhotoAdapter(this);
        mRecPhoto.setAdapter(mPhotoAdapter);
        // Position 0 is the placeholder and opens the add-invoice screen tagged CREATE_EXPENSE;
        // any other position opens the preview with the tapped path and all real images, e.g. with
        // 4 entries the list passed holds entries 1 to 3.
        mPhotoAdapter.setOnItemClickListener((view, position) -> {
            if (position == 0) {
                ARouter.getInstance().build("/invoice/addInvoice").withInt("extra:update_type", ConstData.UpdateType.CREATE_EXPENSE).navigation();
            } else {
                // The subList view is copied into a new ArrayList so it can be passed as a
                // parcelable list.
                ArrayList<ImageEven> imageEvenArrayList = new ArrayList<>(mPhotoAdapter.getDatas().subList(1, mPhotoAdapter.getDatas().size()));
                ARouter.getInstance().build("/invoice/imagePreview").withString("imgUrl", mPhotoAdapter.getDatas().get(position).imagePath)
                        .withParcelableArrayList("extra:image_list", imageEvenArrayList)
                        .navigation();
            }
        });
        // This local list, not the field of the same name, becomes the adapter's data.
        List<ImageEven> imageEvenList = new ArrayList<>();
        //添加默认imageEven
        imageEvenList.add(new ImageEven());
        ArrayList<TicketBillImageBean> list = getIntent().getParcelableArrayListExtra("extra:ticket_bill_image_list");
        if (!ObjectUtils.isEmpty(list)) {
            for (TicketBillImageBean ticketBillImageBean : list) {
                ImageEven imageEven = new ImageEven();
                // Ticket images already carry a server id: isNeedId marks them so submitBpo sends
                // only their id, and full progress lets the create check treat them as uploaded.
                imageEven.isNeedId = true;
                imageEven.imagePath = ticketBillImageBean.imgThumbUrl;
                imageEven.id = ticketBillImageBean.id;
                imageEven.progress = ConstData.MAX_PROGRESS;
                imageEvenList.add(imageEven);
            }
        }
        mPhotoAdapter.setDatas(imageEvenList);
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");

        // Runs after the adapter has data, because setRestoreImage inserts restored images after
        // the placeholder.
        getPresenter().restoreImg();
    }

    private void initJs() {
        // The delegate registers its JS handlers on the same web view it was given.
        mCreateExpenseDelegate.initJS(mJsWebview);
    }

    /**
     * 设置照片墙的可见度{第一次和最后一次}
     *
     * @param visibility
     */
    public void setImgListVisible(int visibility) {
        // Hides or shows the count label and the strip together.
        mTvImageCount.setVisibility(visibility);
        mRecPhoto.setVisibility(visibility);
    }


    /**
     * 拼装异步上传图片需要的Map参数
     *
     * @param json
     */
    public void submitBpo(String json) {
        // A size of 1 means only the placeholder is present, so the claim is finished with
        // RESULT_OK without any network request.
        int datasSize = mPhotoAdapter.getDatas().size();
        if (datasSize == 1) {
            ToastUtils.showShort("提交成功");
            setResult(RESULT_OK);
            finish();
            return;
        }
        showLoadingDialog();
        // 从传过来的json参数中获取reimbId
        try {
            // Expects an object with a "data" member; a parse failure lands in the catch at the
            // end and is only printed.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
            // optString yields an empty string when a key is absent, so a missing reimbId or
            // applyReimbNo is still sent.
            String reimbId = jsonObject.optString("reimbId");
            String applyReimbNo = jsonObject.optString("applyReimbNo");
            List<ImageEven> async = new ArrayList<>();
            List<ImageEven> join = new ArrayList<>();
            // Real images are split: those without a server id go into the packet upload, those
            // with an id are only referenced by id in the join request.
            for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                ImageEven data = mPhotoAdapter.getDatas().get(i);
                if (!data.isNeedId) {
                    async.add(data);
                } else {
                    join.add(data);
                }
            }

            //处理异步图片
            if (!ObjectUtils.isEmpty(async)) {
                // The first pending image's callBack URL decides where the packet is posted.
                final ImageEven imageEven = async.get(0);
                //异步上传请求url
                String callbackUrl = imageEven.callBack.substring(0, imageEven.callBack.lastIndexOf("/")) + "/packet.json";
                Map<String, Object> paramMap = mApiDelegate.getPacketJsonUpParam(async, reimbId);
                // The tag lets OkGo cancel this request by the name "callbackUrl".
                OkGo.<Map<String, Object>>post(callbackUrl).tag("callbackUrl").upJson(GsonUtil.toJson(paramMap)).execute(new JsonCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Response<Map<String, Object>> response) {
                        System.out.println(response.body());
                        // 通知加入报销单
                        String packetId = (String) response.body().get("packetId");
                        String packetCode = (String) response.body().get("packetCode");
                        Map<String, Object> keyBillMap = (Map<String, Object>) response.body().get("keyBillMap");
                        List<Map<String, Object>> attachmentList = new ArrayList<>();
                        // Each keyBillMap entry becomes one attachment carrying the packet ids,
                        // the bill code as barcode, and the image and thumbnail URLs from the
                        // entry value.
                        for (Map.Entry<String, Object> entry : keyBillMap.entrySet()) {
                            Map<String, Object> joinMap = new HashMap<>();
                            Map<String, Object> value = (Map<String, Object>) entry.getValue();
                            System.out.println("value=" + value);
                            joinMap.put("packetId", packetId);
                            joinMap.put("packetCode", packetCode);
                            joinMap.put("barcode", value.get("billCode"));
                            joinMap.put("imageUrl", value.get("imageUrl"));
                            joinMap.put("imageThumbUrl", value.get("thumbnailUrl"));
                            // keyBillMap is keyed by the uploaded file name (the packet's key),
                            // so each entry takes the name and extension of its own image.
                            ImageEven keyImage = imageEven;
                            for (ImageEven even : async) {
                                if (entry.getKey().equals(even.fileName)) {
                                    keyImage = even;
                                }
                            }
                            String imgPath = keyImage.imagePath;
                            // The extension keeps the dot, e.g. "/x/img.jpg" gives ".jpg". The
                            // path must contain a "." or substring throws.
                            String ext = imgPath.substring(imgPath.lastIndexOf("."), imgPath.length());
                            joinMap.put("fileName", keyImage.imageName);
                            joinMap.put("fileExt", ext);
                            attachmentList.add(joinMap);
                        }
                        // Images that already had an id are appended after the packet attachments
                        // with only their id.
                        for (ImageEven data : join) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", data.id);
                            attachmentList.add(map);
                        }
                        // The join body has the shape {params: {applyReimbNo, attachmentList}}.
                        Map<String, Object> joinData = new HashMap<>();
                        joinData.put("applyReimbNo", applyReimbNo);
                        joinData.put("attachmentList", attachmentList);
                        Map<String, Object> joinParam = new HashMap<>();
                        joinParam.put("params", joinData);
                        // 加入报销单
                        String joinPackUrl = SPUtils.getInstance().getString("join_pack_url");
                        // mContext is cast to Activity because DialogCallback is built from an
                        // Activity.
                        VelbevioAPI.joinPackUrl("joinPackUrl", joinPackUrl, joinParam, new DialogCallback<LzyResponse<Map<String, Object>>>((Activity) mContext) {
                            @Override
                            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                                ToastUtils.showShort("提交成功");
                                setResult(RESULT_OK);
                                // The saved image list is cleared only after the join succeeds, so
                                // a failed join leaves the images available for restore.
                                getPresenter().clearImgList();
                                finish();
                            }
                        });
                        // Runs as soon as the join request is issued, not when it returns.
                        dissmissLoadingDialog();
                    }

                    @Override
                    public void onError(Response<Map<String, Object>> response) {
                        // A failed packet upload prints and reports the error and leaves the
                        // activity open with its images.
                        response.getException().printStackTrace();
                        HttpUtils.handleError(response.getException());
                        dissmissLoadingDialog();
                    }
                });
            } else {
                //只有同步图片
                if (!ObjectUtils.isEmpty(join)) {
                    // Same id-only attachment list as in the packet branch, built without any
                    // packet entries.
                    List<Map<String, Object>> attachmentList = new ArrayList<>();
                    for (ImageEven data : join) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", data.id);
                        attachmentList.add(map);
                    }
                    Map<String, Object> joinData = new HashMap<>();
                    joinData.put("applyReimbNo", applyReimbNo);
                    joinData.put("attachmentList", attachmentList);
                    Map<String, Object> joinParam = new HashMap<>();
                    joinParam.put("params", joinData);
                    // 加入报销单
                    String joinPackUrl = SPUtils.getInstance().getString("join_pack_url");

                    VelbevioAPI.joinPackUrl("joinPackUrl", joinPackUrl, joinParam, new DialogCallback<LzyResponse<Map<String, Object>>>((Activity) mContext) {
                        @Override
                        public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                            ToastUtils.showShort("提交成功");
                            setResult(RESULT_OK);
                            getPresenter().clearImgList();
                            finish();
                        }
                    });
                    // The join request shows its own dialog through DialogCallback.
                    dissmissLoadingDialog();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_re_generate) {

        } else if (viewId == R.id.tv_create) {
            int size = mPhotoAdapter.getDatas().size();
            // With only the placeholder, the page's MS_AppPostCeateReimb handler is told hasBill
            // "0" and the button stays disabled until the page replies.
            if (size == 1) {
                //无影像
                tvCreate.setEnabled(false);
                tvCreate.setBackgroundColor(getResources().getColor(R.color.gray));
                JSONObject result = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    result.put("success", "1");
                    result.put("code", "200");
                    data.put("hasBill", "0");
                    result.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply re-enables the button; CommonUtil.jsHandle gets a first callback that
                // finishes the activity and a second that does nothing.
                mJsWebview.callHandler("MS_AppPostCeateReimb", result.toString(), json -> {
                    tvCreate.setEnabled(true);
                    tvCreate.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    CommonUtil.jsHandle(json, data1 -> finish(), data1 -> {});
                });
                return;
            }
            //判断有些照片没有上传完成
            for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
                if (imageEven.progress != ConstData.MAX_PROGRESS) {
                    ToastUtils.showShort("图片还未上传完毕");
                    return;
                }
            }
            // The button is disabled before handing off; the delegate receives it together with
            // the images and a payload marked hasBill "1".
            tvCreate.setEnabled(false);
            tvCreate.setBackgroundColor(getResources().getColor(R.color.gray));
            //回调js
            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                result.put("success", "1");
                result.put("code", "200");
                data.put("hasBill", "1");
                result.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCreateExpenseDelegate.createExpenseWhenHasImg(mPhotoAdapter.getDatas(), result.toString(), tvCreate);
        } else if (viewId == R.id.tv_reload) {
            // Reloads the page; this button belongs to the error layout shown by onReceivedError.
            mJsWebview.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded; cancelled or failed results are dropped.
        if (resultCode == RESULT_OK) {
            mCreateExpenseDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void getImage(ImageEven imageEven) {
        // Images uploaded for other screens share this event type and are ignored.
        if (ConstData.UploadType.CREATE_EXPENSE != imageEven.uploadType) {
            return;
        }
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        // indexOf relies on ImageEven.equals; a known image is replaced in place and the list
        // saved, while a new one is inserted right after the placeholder so the newest shows
        // first.
        int i = datas.indexOf(imageEven);
        if (-1 != i) {
            datas.set(i, imageEven);
            mPhotoAdapter.notifyDataSetChanged();
            getPresenter().saveImgList(mPhotoAdapter.getDatas());
        } else {
            mPhotoAdapter.getDatas().add(1, imageEven);
            mPhotoAdapter.notifyDataSetChanged();
        }
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reCount(ImageDelEven imageDelEven) {
        // Removal itself happens elsewhere; this only refreshes the count from the current list
        // size.
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven progressEven) {
        // Matches the progress event's fileId against each image's fileName and updates the first
        // match only.
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        for (int i = 1; i < datas.size(); i++) {
            ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
            if (progressEven.fileId.equals(imageEven.fileName)) {
                imageEven.progress = progressEven.progress;
                mPhotoAdapter.notifyDataSetChanged();
                // The list is persisted only when an upload completes, so intermediate progress
                // values are not saved.
                if (ConstData.MAX_PROGRESS == progressEven.progress) {
                    getPresenter().saveImgList(mPhotoAdapter.getDatas());
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDeleteImg(DeleteImageEven deleteImageEven) {
        // Looks up the image by path from index 1, so the placeholder can never be removed; the
        // count is refreshed even when nothing matched.
        int index = -1;
        for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
            ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
            if (deleteImageEven.imgPath.equals(imageEven.imagePath)) {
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
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mJsWebview != null) {
            // Destroyed after super.onDestroy; the null check covers an activity that ends before
            // initView assigned the view.
            mJsWebview.destroy();
        }
    }

    private void initWebview() {
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        // Application cache capped at 8 MB, i.e. 1024 * 1024 * 8 bytes.
        mJsWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mJsWebview.getSettings().setDatabaseEnabled(true);

        mJsWebview.getSettings().setGeolocationEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // The database directory is private to the app and is shared by web storage and
        // geolocation data.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(databasePath); //设置数据库路径
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(appCachePath);
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAllowContentAccess(true);
        mJsWebview.getSettings().setSaveFormData(false);

        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        mJsWebview.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the web view allows some mixed HTTP content on HTTPS pages in
            // compatibility mode.
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Handles bridge messages that name no registered handler.
        mJsWebview.setDefaultHandler(new DefaultHandler());
        // The prefix is fixed at "5", so the agent suffix is always " Velbevio-MS/". The final user
        // agent is the old string + " Velbevio-MS/" + the app version name.
        String prefix = "5";
        String agent = "";
        String oldAgent = mJsWebview.getSettings().getUserAgentString();
        switch (prefix) {
            case "1":
                agent += " Velbevio/";
                break;
            case "2":
                break;
            case "3":
                agent += " Velbevio-yqb/";
                break;
            case "5":
                agent += " Velbevio-MS/";
                break;
            default:
                break;
        }
        // Appends the suffix and the app version name to the existing agent string, which the page
        // can read to identify the app.
        mJsWebview.getSettings().setUserAgentString(oldAgent + agent + AppUtils.getAppVersionName());

        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //处理打电话
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Any other URL goes to the bridge client, which needs to see its own bridge URLs.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A loading dialog is shown on every page start; when the network is available the
                // error layout is hidden again, otherwise the current visibility is left
                // unchanged.
                showLoadingDialog();
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    // 可用
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissLoadingDialog();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Turns off text selection and the long-press callout on API 19 and later,
                    // where evaluateJavascript exists.
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitUserSelect='none'", null);
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitTouchCallout='none'", null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //网络错误时使用
                dissmissLoadingDialog();
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError handleto){
                super.onReceivedSslError(view,handler,handleto);
            }
        });
        // Only applied on API 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            /*禁止保存密码提示框*/
            mJsWebview.getSettings().setSavePassword(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press is intercepted; held-key repeats fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 处理返回事件
            // 回退键重写方法
            showExitPrompt();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitPrompt() {
        // With no real images the saved list is cleared and the screen closes at once; otherwise a
        // confirm dialog appears and cancelling keeps everything.
        int size = mPhotoAdapter.getDatas().size();
        if (size == 1) {
            getPresenter().clearImgList();
            finish();
        } else {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("你的报销单未提交现在离开将清空内容\n是否确定离开？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        getPresenter().clearImgList();
                        finish();
                    })
                    .show();
        }
    }

    /**
     * 设置选取返回的图片
     *
     * @param imageEvenList
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImageEvenList(List<ImageEven> imageEvenList) {
        // Receives a batch of picked images over EventBus.
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        int size = datas.size();
        // With an empty strip every image is inserted at index 1 in turn, so the batch ends up
        // reversed, e.g. [A, B, C] gives placeholder, C, B, A.
        if (size == 1) {
            for (int i = 0; i < imageEvenList.size(); i++) {
                mPhotoAdapter.getDatas().add(1, imageEvenList.get(i));
                getPresenter().saveImgList(mPhotoAdapter.getDatas());
            }
        } else {
            for (ImageEven imageEven : imageEvenList) {
                boolean isExistImg = false;
                // An image whose id already appears from index 1 on is skipped; existing entries
                // need a non-null id for equals to be called on them.
                for (int i = 1; i < datas.size(); i++) {
                    String id = datas.get(i).id;
                    if (id.equals(imageEven.id)) {
                        isExistImg = true;
                        break;
                    }
                }
                if (!isExistImg) {
                    mPhotoAdapter.getDatas().add(1, imageEven);
                    // The list is saved after each insert, not once per batch.
                    getPresenter().saveImgList(mPhotoAdapter.getDatas());
                }
            }
        }
        mPhotoAdapter.notifyDataSetChanged();
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    @NonNull
    @Override
    public CreateExpensePresenter createPresenter() {
        return new CreateExpensePresenter();
    }

    @Override
    protected boolean isBindEventBus() {
        // Enables EventBus registration so the @Subscribe methods in this class receive events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusNetworkOperation(NetworkEven even) {
        // 先看一下网络状态是否发生变化，只有在变化时
        // 才处理，否则不处理
        if (even.isNetworkAvaiable() && lastNetworkAvaiable) {
            // 网络没有发生变化
            lastNetworkAvaiable = true;
        } else if (even.isNetworkAvaiable() && !lastNetworkAvaiable) {
            // 网络最开始不可用，后来可用了
            lastNetworkAvaiable = true;
            List<ImageEven> imageEvenList = mPhotoAdapter.getDatas();
            // The whole adapter list, placeholder included, is handed to the presenter to resume
            // uploads.
            getPresenter().restoreUploadImg(imageEvenList);
        } else {
            // 网络不可用
            lastNetworkAvaiable = false;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusAddOrder(AddOrder addOrder) {
        // Forwards the order JSON to the delegate's create callback only when the delegate has one
        // set.
        if(mCreateExpenseDelegate.getCreateFunc()!=null){
            mCreateExpenseDelegate.getCreateFunc().onCallBack(addOrder.jsonObject);
        }
    }

    /**
     * 设置恢复的图片
     *
     * @param imageEvenList
     */
    @Override
    public void setRestoreImage(List<ImageEven> imageEvenList) {
        // Restored images go in after the placeholder, keeping their order and ahead of any images
        // already shown.
        mPhotoAdapter.getDatas().addAll(1, imageEvenList);
        mPhotoAdapter.notifyDataSetChanged();
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    @Override
    public void showRestoreImgDialog() {
        // Cancelling clears the saved list; confirming asks the presenter to apply it.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否恢复上次选取图片?")
                .setNegativeButton("取消", (dialog, which) -> getPresenter().clearImgList())
                .setPositiveButton("确定", (dialog, which) -> getPresenter().setRestoreImgList())
                .show();
    }
}
