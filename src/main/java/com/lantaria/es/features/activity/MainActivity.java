/*
 * Runs the app's home screen. It loads the company's home info through OkGo, saves the many
 * service addresses it returns into SharedPreferences for other screens, and then starts follow-up
 * queries for service permissions, new reimbursement bills and unread messages. The results set
 * the toolbar title, which entries are visible, two badge counts, a taxi status card and two
 * flipping marquees of recent bills. The isRefresh flag and the swipe-to-refresh listener keep a
 * second load from starting while one is still running. Clicks open web views, routed screens or
 * activities, and a double press of the back key exits the screen.
 */
package com.lantaria.es.features.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.utils.log.LogManageUtil;
import com.chinaj.library.utils.log.LogUtil;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TaxiStatusBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.service.FileUploadService;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.weinicaishuicommonbusiness.features.adapter.ComplexViewMF;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.lantaria.es.App;
import com.lantaria.es.CrashHandler;
import com.lantaria.es.R;
import com.lantaria.es.common.SxgxApi;
import com.lantaria.es.common.bean.PushBean;
import com.lantaria.es.common.bean.SxgxHomeBean;
import com.lantaria.es.features.adapter.UltraPagerAdapter;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraScaleTransformer;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the network and refresh subscriptions so that onDestroy can dispose of all of them at
     * once; the RxView click streams are not added to it.
     */
    CompositeDisposable mDisposableList = new CompositeDisposable();
    private DrawerLayout mDrawer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mToolbarSubTv;  //信息按钮
    private ImageView mBtnScan; //扫一扫
    private Badge mMessageBadge;  //信息按钮红点

    private Badge mQBadgeView;  //报销账单总数量红点
    private MarqueeFactory<View, Reimbursement> mComplexViewMFAdOne, mComplexViewMFAdTwo;
    private MarqueeView<View, Reimbursement> mAdTwo, mAdOne;  //中间循环仙切切轮播条
    private TextView mTvNaviBarCorpName;   //侧滑菜单栏 公司名称
    private TextView mToolbarTitleTv;   //在线审批标题
    private TextView mTvTopApplicationForm;//在线审批标题栏 申请单
    private TextView mTvTopCreateExpense;//在线审批标题栏 报销单

    private CardView mCvTaxiContainer;
    private TextView mTvEllipsize;
    /**
     * Last taxi status from queryTaxiOrder; the mTvEnter click reads its URL, so it is only filled
     * in once travel permission has caused that query to run.
     */
    private TaxiStatusBean mTaxiBean;
    private TextView mTvEnter; //叫车状态入口，进入h5
    private LinearLayout llCreateExpense;  //创建流程报销
    /**
     * Home info from the last successful getData; stays null until then, which is why the "more"
     * click in onClick checks it.
     */
    private SxgxHomeBean mHomeBean;
    private UltraViewPager ultraViewPager;
    private TextView mTvIStarted, mTvIApprove, mTvCopyToMe;//申请板块
    private TextView mTvAppVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Returning true opts this screen into EventBus, and eventAddMessage is the subscriber here
     * that receives PushBean posts.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        //崩溃处理
        CrashHandler.getInstance().init(mContext);

        // Giving the drawer panel a click listener makes it clickable, so taps on empty parts of
        // the drawer are consumed and don't reach the content behind it.
        findViewById(R.id.nav_view).setOnClickListener(v -> {
        });
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        mDrawer = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        mToolbarTitleTv = findViewById(R.id.toolbar_title_tv);
        mTvTopApplicationForm = findViewById(R.id.tv_top_application_form);
        mTvTopCreateExpense = findViewById(R.id.tv_top_create_expense);
        mTvNaviBarCorpName = findViewById(R.id.tv_navibar_corp_name);

        mCvTaxiContainer = findViewById(R.id.cv_taxi_container);
        mTvEllipsize = findViewById(R.id.tv_ellipsize);
        mTvEnter = findViewById(R.id.tv_enter);

        mToolbarSubTv = findViewById(R.id.toolbar_subtitle_tv);
        mBtnScan = findViewById(R.id.iv_scan);

        mTvIStarted = findViewById(R.id.tv_i_started);
        mTvIApprove = findViewById(R.id.tv_i_approve);
        mTvCopyToMe = findViewById(R.id.tv_copy_to_me);
        mTvAppVersion = findViewById(R.id.tv_app_version);
        String appVersionName = AppUtils.getAppVersionName();
        // Shows the installed version name with a "v" prefix, for example "v2.3.1".
        mTvAppVersion.setText("v"+appVersionName);

        mAdOne = findViewById(R.id.ad_one);
        mAdTwo = findViewById(R.id.ad_two);
        // Each marquee shows an item for 6000 ms before it flips to the next; both share the same
        // interval and out/in animations, so they stay in step.
        mAdOne.setFlipInterval(6000);
        mAdTwo.setFlipInterval(6000);
        mComplexViewMFAdOne = new ComplexViewMF(this);
        mComplexViewMFAdTwo = new ComplexViewMF(this);
        mAdOne.setInAndOutAnim(R.anim.out_top, R.anim.in_bottom);
        mAdOne.setMarqueeFactory(mComplexViewMFAdOne);
        mAdTwo.setInAndOutAnim(R.anim.out_top, R.anim.in_bottom);
        mAdTwo.setMarqueeFactory(mComplexViewMFAdTwo);

        //底边栏 ad_one ad_two item 列表 事件监听  跳转到报销账单详情
        mAdOne.setOnItemClickListener((view1, reimbursement, position) -> ARouter.getInstance()
                .build("/expense/oldExpenseAccountEdtail")
                .withParcelable("extra:reimbursement_item", reimbursement)
                .navigation());
        mAdTwo.setOnItemClickListener((view2, reimbursement, position) -> ARouter.getInstance()
                .build("/expense/oldExpenseAccountEdtail")
                .withParcelable("extra:reimbursement_item", reimbursement)
                .navigation());

        //初始化主页滚动栏数据
        initBannerView();

        //RxView初始化方法
        initEvent();

        //报销账单消息列表 小红点
        mMessageBadge = new QBadgeView(mContext).bindTarget(mToolbarSubTv);
        //报销单总数 小红点
        mQBadgeView = new QBadgeView(mContext).bindTarget(findViewById(R.id.ll_expense_account));
        //点击事件内部处理
        findViewById(R.id.toolbar_subtitle_tv).setOnClickListener(this);
        findViewById(R.id.ll_expense_account).setOnClickListener(this);
        findViewById(R.id.ll_ticket_package).setOnClickListener(this);
        findViewById(R.id.ll_invoice_upload).setOnClickListener(this);
        llCreateExpense = findViewById(R.id.ll_expense_account_build);
        llCreateExpense.setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.tv_person).setOnClickListener(this);
        findViewById(R.id.tv_suggest).setOnClickListener(this);
        //事项弹窗：几个报销单状态已更新
        findViewById(R.id.tv_add_matter).setOnClickListener(v -> startActivity(
                new Intent(mContext, AddMatterActivity.class).putExtra("extra:num", mTotalNum)));
        //退出按钮
        RxView.clicks(findViewById(R.id.tv_logout))
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(aVoid1 -> {
                    // throttleFirst lets only the first tap in each one-second window through, so
                    // a double tap calls logout once; both of its arguments are passed as null.
                    App.getInstance().logout(null, null);
                })
                .subscribe();
        //  启动二维码图标
        RxView.clicks(mBtnScan)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(aVoid1 -> AndPermission
                        .with(mContext)
                        .runtime()
                        .permission(Permission.CAMERA)
                        .onGranted(permissions -> ActivityUtils.startActivity(CaptureActivity.class)
                        )
                        .onDenied(permissions -> ToastUtils.showShort("请打开摄像头权限")).start())
                .subscribe();

        // 顶部导航栏侧滑按钮
        toolbar.setNavigationOnClickListener(v -> mDrawer.openDrawer(Gravity.LEFT));

        //下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(() -> {

            // isRefresh is true while a load started by getData is still running; pulling again
            // then only hides the spinner after 500 ms instead of starting a second, overlapping
            // load.
            if (isRefresh) {
                // A completed Completable delayed by 500 ms and observed on the main thread acts
                // as a one-shot timer, so the spinner is stopped on the UI thread.
                Completable.complete()
                        .delay(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> mSwipeRefreshLayout.setRefreshing(false))
                        .subscribe();
            } else {
                // With a single item, debounce just delays it by 500 ms before getData runs; the
                // subscription is kept so that onDestroy can cancel a pending reload.
                Disposable disposable = Observable.just(0)
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .subscribe(integer -> {
                            getData();
                        });
                mDisposableList.add(disposable);
            }

        });
        // Showing the spinner before the first getData makes the first load look the same as a
        // manual pull; getData's success or error callback hides it again.
        mSwipeRefreshLayout.setRefreshing(true);
        getData();
        getHotCity();
    }

    /**
     * Sets up the auto-scrolling banner at the top of the page with a fixed list of image
     * addresses instead of server data.
     */
    private void initBannerView() {
        ultraViewPager = findViewById(R.id.ultra_viewpager);
        // A page width of 0.92 of the pager lets the edges of the neighbouring pages show, and the
        // scale transformer shrinks those side pages.
        ultraViewPager.setMultiScreen(0.92f);

        ultraViewPager.setPageTransformer(false, new UltraScaleTransformer());
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        UltraPagerAdapter adapter = new UltraPagerAdapter(false);

        ultraViewPager.setAdapter(adapter);
        ultraViewPager.setInfiniteLoop(true);
        // With the infinite loop on, auto scroll moves one page every 3000 ms and wraps from the
        // last page back to the first.
        ultraViewPager.setAutoScroll(3000);

        // Three entries with the same address, so the banner cycles through three identical pages.
        List<String> url = new ArrayList<>();
        url.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1528" +
                "104285878&di=57e4d044ea2b9f9724e289344b64f2d4&imgtype=0&src=http%3A%2F%2Fimg" +
                ".zcool.cn%2Fcommunity%2F0142135541fe180000019ae9b8cf86" +
                ".jpg%401280w_1l_2o_100sh.png");
        url.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1528" +
                "104285878&di=57e4d044ea2b9f9724e289344b64f2d4&imgtype=0&src=http%3A%2F%2Fimg" +
                ".zcool.cn%2Fcommunity%2F0142135541fe180000019ae9b8cf86" +
                ".jpg%401280w_1l_2o_100sh.png");
        url.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1528" +
                "104285878&di=57e4d044ea2b9f9724e289344b64f2d4&imgtype=0&src=http%3A%2F%2Fimg" +
                ".zcool.cn%2Fcommunity%2F0142135541fe180000019ae9b8cf86" +
                ".jpg%401280w_1l_2o_100sh.png");
        // The data source is set after the adapter is attached; refresh() makes the pager rebuild
        // its pages from the new list.
        adapter.setDataSource(url);
        ultraViewPager.refresh();

    }

    /**
     * Wires the top shortcut bar, the taxi card and the approval section. Every stream uses
     * throttleFirst with one second, so repeated taps within that window open only one screen.
     */
    @SuppressLint("CheckResult")
    private void initEvent() {
        //申请单 click
        RxView.clicks(findViewById(R.id.tv_top_application_form))
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommonWebviewActivity.class);
                    // "createMy_APPLIC" is written by getData from createTravelApplyUrl, so this
                    // page reflects the value stored by the last successful home-info load.
                    intent.putExtra("extra:url", SPUtils.getInstance().getString
                            ("createMy_APPLIC"));
                    intent.putExtra("extra:webview_type", 4);
                    intent.putExtra("extra:webview_title", "创建申请单");
                    ActivityUtils.startActivity(intent);
                })
                .subscribe(aVoid -> {
                }, throwable -> {
                });
        //发票上传 click
        RxView.clicks(findViewById(R.id.tv_top_upload_invoice))
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(aVoid -> {
                    Intent intent = new Intent(mContext, AddInvoiceActivity.class);
                    intent.putExtra("extra:update_type", 1);
                    startActivity(intent);
                })
                .subscribe(aVoid -> {
                }, throwable -> {
                });
        //创建报销单 click
        RxView.clicks(findViewById(R.id.tv_top_create_expense))
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> {
                    // The boolean extra tells CreateExpenseAccountActivity that it was opened from
                    // the home screen.
                    Intent intent = new Intent(this, CreateExpenseAccountActivity.class);
                    intent.putExtra("extra:home_jupm", true);
                    startActivity(intent);
                })
                .subscribe(aVoid -> {
                }, throwable -> {
                });
        //点击外出状态栏 隐藏状态
        RxView.clicks(mTvEllipsize)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> mCvTaxiContainer.setVisibility(View.GONE)
                        , throwable -> LogUtil.d(TAG, throwable.getMessage()));
        //点击进入我要打车
        RxView.clicks(mTvEnter)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // The web view opens only when the stored taxi status has a non-empty URL;
                    // otherwise the tap does nothing.
                    if (ObjectUtils.isNotEmpty(mTaxiBean.getUrl())) {
                        Intent intent = new Intent(this, CommonWebviewActivity.class);
                        intent.putExtra("extra:webview_type", 8);
                        intent.putExtra("extra:webview_title", "打车");
                        intent.putExtra("extra:url", mTaxiBean.getUrl());
                        ActivityUtils.startActivity(intent);
                    }
                }, throwable -> LogUtil.d(TAG, throwable.getMessage()));
        //我发起的
        RxView.clicks(mTvIStarted)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    // The next three handlers differ only in the stored key and the title; each
                    // key is written in getData from the matching home-info field.
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommonWebviewActivity.class);
                    intent.putExtra("extra:url", SPUtils.getInstance().getString
                            ("processSubmitterUrl"));
                    intent.putExtra("extra:webview_type", 8);
                    intent.putExtra("extra:webview_title", "我发起的");
                    ActivityUtils.startActivity(intent);
                });
        //我审批的
        RxView.clicks(mTvIApprove)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommonWebviewActivity.class);
                    intent.putExtra("extra:url", SPUtils.getInstance().getString
                            ("processApproverUrl"));
                    intent.putExtra("extra:webview_type", 8);
                    intent.putExtra("extra:webview_title", "我审批的");
                    ActivityUtils.startActivity(intent);
                });
        //抄送我的
        RxView.clicks(mTvCopyToMe)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommonWebviewActivity.class);
                    intent.putExtra("extra:url", SPUtils.getInstance().getString
                            ("processCCerUrl"));
                    intent.putExtra("extra:webview_type", 8);
                    intent.putExtra("extra:webview_title", "抄送我的");
                    ActivityUtils.startActivity(intent);
                });
    }

    /**
     * After storage permission is granted, the local log folder is compressed and
     * FileUploadService is given the zip path to upload; if permission is denied, nothing happens.
     */
    private void uploadLog() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(permissions -> {
                    LogManageUtil logManageUtil = new LogManageUtil(this);
                    logManageUtil.compressFolder();
                    //上传zip文件到服务器
                    Intent intent = new Intent(this, FileUploadService.class);
                    intent.putExtra("extra:upload_type", 11);
                    intent.putExtra("extra:zip_file_path", logManageUtil.getZipLogFIlePath());
                    startService(intent);
                }).start();
    }

    /**
     * Loads the home info and, on success, stores its addresses and starts the dependent queries.
     * isRefresh is set first, so the refresh listener ignores pulls until a callback, or
     * queryDataWithMessageAndReimbure, clears it again.
     */
    void getData() {
        isRefresh = true;
        //获取接口
        homeinfo("homeinfo",
                new DialogCallback<LzyResponse<SxgxHomeBean>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<SxgxHomeBean>> response) {

                        // The server wraps the payload in LzyResponse; its info field is the home
                        // bean that the rest of this callback reads.
                        mHomeBean = response.body().info;

                        mToolbarTitleTv.setText(mHomeBean.corpName);    // 顶部toolbar
                        mTvNaviBarCorpName.setText(mHomeBean.corpName); // 侧滑栏

                        // Each address is saved under a fixed key so that other screens, and this
                        // file's click handlers, can read it later without a new home-info
                        // request.
                        SPUtils.getInstance().put("my_reimb_list_url", mHomeBean.myReimbListUrl);
                        SPUtils.getInstance().put("join_pack_url", mHomeBean.joinPackUrl);
                        SPUtils.getInstance().put("create_reimb_url", mHomeBean.createReimbUrl);
                        SPUtils.getInstance().put("bill_exceptions_url", mHomeBean
                                .billExceptionsUrl);
                        SPUtils.getInstance().put("update_bill_del_status_url", mHomeBean
                                .updateBillDelStatusUrl);
                        SPUtils.getInstance().put("my_reimb_bill_result_url", mHomeBean
                                .myReimbBillResultUrl);
                        SPUtils.getInstance().put("update_reimb_status_url", mHomeBean
                                .updateReimbStatusUrl);
                        SPUtils.getInstance().put("user_center_url", mHomeBean.userCenterUrl);
                        SPUtils.getInstance().put("get_oss_config_url", mHomeBean.getOssConfigUrl);
                        SPUtils.getInstance().put("select_bill_url", mHomeBean.selectBillUrl);
                        SPUtils.getInstance().put("push_reimb_to_out_system_url", mHomeBean
                                .pushReimbToOutSystemUrl);
                        SPUtils.getInstance().put("submit_reimb_url", mHomeBean.submitReimbUrl);
                        SPUtils.getInstance().put("my_new_reimb_detail_url", mHomeBean.myNewReimbDetailUrl);
                        SPUtils.getInstance().put("my_old_reimb_detail_url", mHomeBean
                                .myOldReimbDetailUrl);
                        SPUtils.getInstance().put("is_up_load_image_url", mHomeBean
                                .isUploadImageUrl);
                        SPUtils.getInstance().put("audit_result_page_url", mHomeBean.auditResultPageUrl);
                        SPUtils.getInstance().put("query_new_reimb_list_url", mHomeBean
                                .queryNewReimbListUrl);
                        SPUtils.getInstance().put("bill_pack_index_url", mHomeBean.billPackIndexUrl);
                        SPUtils.getInstance().put("query_select_bill_num_url", mHomeBean
                                .querySelectBillNumUrl);

                        SPUtils.getInstance().put("myTravelApplyListUrl", mHomeBean
                                .myTravelApplyListUrl);
                        SPUtils.getInstance().put("createMy_APPLIC", mHomeBean
                                .createTravelApplyUrl);
                        SPUtils.getInstance().put("query_NO_READ_DATA_URL", mHomeBean
                                .queryNoReadDataUrl);
                        SPUtils.getInstance().put("query_NO_base_portal", mHomeBean
                                .queryBasePortalListUrl);
                        SPUtils.getInstance().put("save_pre_order", mHomeBean
                                .savePreOrderUrl);
                        SPUtils.getInstance().put("query_AIRLEVEL", mHomeBean
                                .queryAirSeatLevelListUrl);
                        SPUtils.getInstance().put("myTravelApplyDetailUrl", mHomeBean
                                .myTravelApplyDetailUrl);
                        SPUtils.getInstance().put("myTravelOrderListUlr", mHomeBean
                                .myTravelOrderListUlr);
                        SPUtils.getInstance().put("myAuditApplyListUrl", mHomeBean
                                .myAuditApplyListUrl);

                        SPUtils.getInstance().put("queryAuthDataUrl", mHomeBean
                                .queryAuthDataUrl);
                        SPUtils.getInstance().put("queryExistOrderUrl", mHomeBean
                                .queryExistOrderUrl);
                        SPUtils.getInstance().put("queryHomeDataUrl   ", mHomeBean
                                .queryHomeDataUrl);
                        SPUtils.getInstance().put("queryHotCityListUrl", mHomeBean
                                .queryHotCityListUrl);
                        SPUtils.getInstance().put("updateAttachmentRemarkUrl", mHomeBean
                                .updateAttachmentRemarkUrl);
                        SPUtils.getInstance().put("revokeReimbFormUrl", mHomeBean
                                .revokeReimbFormUrl);
                        SPUtils.getInstance().put("pushMsgListUrl", mHomeBean
                                .pushMsgListUrl);
                        SPUtils.getInstance().put("pushMsgCountUrl", mHomeBean
                                .pushMsgCountUrl);
                        SPUtils.getInstance().put("getUserinfoUrl", mHomeBean
                                .getUserinfoUrl);
                        SPUtils.getInstance().put("checkMobileUrl", mHomeBean
                                .checkMobileUrl);
                        SPUtils.getInstance().put("unBindMobileUrl", mHomeBean
                                .unBindMobileUrl);
                        SPUtils.getInstance().put("proceceeCallbackUrl", mHomeBean
                                .proceceeCallbackUrl);
                        SPUtils.getInstance().put("processApproverUrl", mHomeBean
                                .processApproverUrl);
                        SPUtils.getInstance().put("processSubmitterUrl", mHomeBean
                                .processSubmitterUrl);
                        SPUtils.getInstance().put("processCCerUrl", mHomeBean
                                .processCCerUrl);

                        // These three queries run only after a successful load and are not ordered
                        // against each other; isRefresh is cleared later, by
                        // queryDataWithMessageAndReimbure.
                        queryServiceAuth();
                        queryDataWithMessageAndReimbure();
                        queryMessageNotRead();
                        mSwipeRefreshLayout.setRefreshing(false);

                        //首页信息获取完,上传本地日志到服务器
                        uploadLog();
                    }

                    // A failed load clears the spinner and isRefresh here directly, since none of
                    // the follow-up queries runs on this path.
                    @Override
                    public void onError(Response<LzyResponse<SxgxHomeBean>> response) {
                        super.onError(response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                });
        // Starts UploadService on every getData call, whether or not the home-info request later
        // succeeds.
        startService(new Intent(mContext, UploadService.class));
    }

    //小红点，消息未读数
    private void queryMessageNotRead() {
        // Sets the message badge to the server's unread count; a failure is swallowed and leaves
        // the badge as it was.
        SxgxApi.getMsgCount()
                .subscribe(bean -> {
                    // The badge sits at the top-right (END|TOP) of the messages button;
                    // eventAddMessage later adds one to this same number for each push.
                    mMessageBadge.setBadgeGravity(Gravity.END|Gravity.TOP).setBadgeNumber(bean.getCount());
                }, o -> {

                });
    }

    //查询打车 订单状态接口
    private void queryTaxiOrder() {
        // Shows the taxi card only when the server reports an existing order; any other result
        // hides it. The bean is kept for the "enter" click.
        Disposable disposable = VelbevioAPI.queryTaxiStatus()
                .subscribe(taxiBean -> {
                    mTaxiBean = taxiBean;
                    if (taxiBean.isIsExist()) {
                        mCvTaxiContainer.setVisibility(View.VISIBLE);
                    } else {
                        mCvTaxiContainer.setVisibility(View.GONE);
                    }
                }, e -> LogUtil.d(TAG, e.getMessage()));
        mDisposableList.add(disposable);
    }

    //查询消息列表未读数、最新报销单据列表 接口
    private void queryDataWithMessageAndReimbure() {
        // Loads the latest reimbursement bills and their total count, fills the two marquees and
        // the expense badge, and always clears isRefresh, right away when the list is empty, after
        // the marquee swap otherwise, or on error.
        Disposable disposable = VelbevioAPI.queryMessageAndReimb()
                .subscribe(data -> {
                    // Rebroadcasts the whole result on EventBus for any other subscriber; this
                    // screen's own subscriber takes only PushBean.
                    EventBus.getDefault().post(data);
                    // With no bills, the "newest" header and both marquees are hidden, and
                    // isRefresh can be cleared at once because no delayed swap is pending.
                    if (ObjectUtils.isEmpty(data.getReimbList())) {
                        findViewById(R.id.rl_newest).setVisibility(View.GONE);
                        findViewById(R.id.ad_one).setVisibility(View.GONE);
                        findViewById(R.id.ad_two).setVisibility(View.GONE);
                        isRefresh = false;
                    } else {
                        List<Reimbursement> reimbList = data.getReimbList();
                        List<Reimbursement> reimbList1 = new ArrayList<>();
                        List<Reimbursement> reimbList2 = new ArrayList<>();
                        // Bills are dealt alternately, even indices to the first marquee and odd
                        // ones to the second; with five bills, indices 0, 2 and 4 go to mAdOne,
                        // and 1 and 3 go to mAdTwo.
                        for (int i = 0; i < data.getReimbList().size(); i++) {
                            Reimbursement reimbursement = reimbList.get(i);
                            if (i % 2 == 0) {
                                reimbList1.add(reimbursement);
                                System.out.print(i);
                            } else {
                                reimbList2.add(reimbursement);
                                System.out.print(i);
                            }
                        }
                        //停止最新账单的滚动动画
                        LogUtil.d(TAG, "queryDataWithMessageAndReimbure: 停止跑马灯动画");
                        // Flipping is stopped before new data is set, and the swap waits 1000 ms,
                        // so the factories don't change their items in the middle of a flip
                        // animation.
                        mAdOne.stopFlipping();
                        mAdTwo.stopFlipping();
                        LogUtil.d(TAG, "queryDataWithMessageAndReimbure: 更新跑马灯数据");
                        //延迟1s等动画等待
                        mHandler.postDelayed(() -> {
                            // Runs on mHandler 1000 ms later; onDestroy removes it if the screen
                            // is destroyed first.
                            mComplexViewMFAdOne.setData(reimbList1);
                            mComplexViewMFAdTwo.setData(reimbList2);
                            //开始最新账单的滚动动画
                            mAdOne.startFlipping();
                            mAdTwo.startFlipping();
                            // Only now does a new pull-to-refresh start a load, so a pull during
                            // the 1000 ms wait only hides the spinner.
                            isRefresh = false;
                        }, 1000);
                        // The section is made visible right away, while the marquee data arrives
                        // after the delay.
                        findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_newest).setVisibility(View.VISIBLE);
                        findViewById(R.id.ad_one).setVisibility(View.VISIBLE);
                        findViewById(R.id.ad_two).setVisibility(View.VISIBLE);
                    }
                    // reimbNum is parsed with Integer.valueOf; a non-numeric value throws inside
                    // this consumer, and RxJava passes that to the error consumer below, which
                    // still clears isRefresh.
                    mQBadgeView.setBadgeGravity(Gravity.END|Gravity.TOP).setBadgeNumber(Integer.valueOf(data
                            .getReimbNum()));
                    // Kept so the add-matter button can pass the latest total to
                    // AddMatterActivity.
                    mTotalNum = Integer.valueOf(data.getReimbNum());
                }, e -> {
                    LogUtil.d(TAG, e.getMessage());
                    isRefresh = false;
                });
        mDisposableList.add(disposable);
    }

    //获取首页信息
    public void homeinfo(Object tag,
                         DialogCallback<LzyResponse<SxgxHomeBean>> callback) {
        HttpParams params = new HttpParams();
        GetRequest<LzyResponse<SxgxHomeBean>> request;
        // Sends a GET to the home-info address with no extra parameters; the tag marks the request
        // in OkGo, and DialogCallback takes the response.
        request = OkGo.get(ApiUrl.getHomeInfoUrl());
        request.tag(tag)
                .params(params)
                .execute(callback);
    }

    //获取企业服务权限
    private void queryServiceAuth() {
        // Reads the company's feature permissions, stores some of them for other screens and shows
        // or hides the matching entries; errors are ignored, so the entries keep their layout
        // defaults.
        Disposable disposable = VelbevioAPI.queryServiceAuth()
                .subscribe(bean -> {
                    SPUtils.getInstance().put("cutImageFlag", bean
                            .getCutImageFlag());

                    //扫一扫权限
                    if ("1".equals(bean.getProcessFlag())) {
                        // "1".equals(...) is false for null or any other value, so the scan
                        // button, its tip and the process section show only for exactly "1".
                        mBtnScan.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_scan_tip).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_process_flag).setVisibility(View.VISIBLE);
                    } else {
                        mBtnScan.setVisibility(View.GONE);
                        findViewById(R.id.tv_scan_tip).setVisibility(View.GONE);
                        findViewById(R.id.ll_process_flag).setVisibility(View.GONE);
                    }
                    //创建流程的权限
                    int flag = Integer.valueOf(bean.getCreateReimbAuth());
                    // The parsed flag is saved before the visibility check, so other screens see
                    // the same value; only 1 shows both create-expense entries.
                    SPUtils.getInstance().put("create_reimb_auth", flag);
                    if (flag == 1) {
                        llCreateExpense.setVisibility(View.VISIBLE);
                        mTvTopCreateExpense.setVisibility(View.VISIBLE);
                    } else {
                        llCreateExpense.setVisibility(View.GONE);
                        mTvTopCreateExpense.setVisibility(View.GONE);
                    }
                    //申请单权限
                    int travelAuth = Integer.valueOf(bean.getTravelApplyAuth());
                    SPUtils.getInstance().put("travel_auth", travelAuth);
                    // Only with travel permission 1 is the application-form entry shown and the
                    // taxi status queried; otherwise the taxi card keeps whatever visibility it
                    // had.
                    if (travelAuth == 1) {
                        mTvTopApplicationForm.setVisibility(View.VISIBLE);
                        queryTaxiOrder();
                    } else {
                        mTvTopApplicationForm.setVisibility(View.GONE);
                    }
                }, e -> {
                });
        mDisposableList.add(disposable);
    }

    //手机返回键和主页导航菜单相关类
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // repeatCount 0 handles only the first event of a held key. Returning true consumes the
        // back press, so the default back handling never finishes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                mDrawer.closeDrawer(GravityCompat.START);
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs two back presses within 2000 ms to finish. For example, a press at 10000 ms with
     * mExitTime 0 shows the toast and records 10000; a press at 11500 finishes the screen, but one
     * at 12500 shows the toast again.
     */
    private void exit() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            showToast("再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    //主页按钮
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle_tv:
                // Opening the message list resets the push counter, though the badge itself is
                // only changed by queryMessageNotRead and eventAddMessage.
                mMessageCount = 0;
                // 消息列表页面
                ActivityUtils.startActivity(MessageActivity.class);
                break;
            case R.id.ll_expense_account:
                ARouter.getInstance().build("/expense/account")
                        .navigation();
                break;
            case R.id.ll_expense_account_build:
                ARouter.getInstance().build("/expense/createExpense")
                        .navigation();
                break;
            case R.id.ll_invoice_upload:
                ARouter.getInstance().build("/invoice/addInvoice")
                        .withInt("extra:update_type", 1)
                        .navigation();
                break;
            case R.id.ll_ticket_package:
                ARouter.getInstance().build("/invoice/invoiceFolder")
                        .withString("extra:url", SPUtils.getInstance()
                                .getString("bill_pack_index_url"))
                        .navigation();
                break;
            case R.id.tv_more:
                // Before the first successful home-info load, tapping "more" does nothing.
                if (mHomeBean == null) {
                    return;
                }
                ARouter.getInstance().build("/expense/account")
                        .navigation();
                break;
            case R.id.tv_msg:
                showToast("正在开发中...");
                break;
            case R.id.tv_person:
                // The drawer closes 500 ms later, while the new screen is already opening; this is
                // a delayed mHandler post, so onDestroy removes it if it is still pending.
                mHandler.postDelayed(() -> mDrawer.closeDrawers(), 500);
                Intent personIntent = new Intent(this, FeedBackActvity.class);
                personIntent.putExtra("extra:hide_title", false);
                startActivity(personIntent);
                break;
            case R.id.tv_suggest:
                Intent suggestIntent = new Intent(this, FeedBackActvity.class);
                suggestIntent.putExtra("extra:url", AppConfig.FEEKBACKURL);
                startActivity(suggestIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The marquees flip between onResume and onPause.
        mAdOne.startFlipping();
        mAdTwo.startFlipping();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the marquees stop flipping while the screen is not in the
        // foreground.
        mAdOne.stopFlipping();
        mAdTwo.stopFlipping();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post on this handler, the delayed marquee swap and
        // drawer close included, so none of them touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Disposing the composite cancels all the subscriptions held in it; any later add to a
        // disposed composite is disposed immediately.
        if (!mDisposableList.isDisposed()) {
            mDisposableList.dispose();
        }
    }

    /**
     * Shared between getData, its callbacks, the bill query and the refresh listener; volatile
     * makes a write from one thread visible to the others.
     */
    private volatile boolean isRefresh = false;

    /** Runs the delayed marquee swap and drawer close; onDestroy drops what is still pending. */
    private final Handler mHandler = new Handler();

    private void getHotCity() {
    }

    /**
     * Latest reimbursement total from queryDataWithMessageAndReimbure; stays 0 until that query
     * succeeds.
     */
    private int mTotalNum;
    /**
     * Number of pushed messages since the message list was last opened from the toolbar.
     */
    int mMessageCount = 0;

    /**
     * Delivered on the main thread (ThreadMode.MAIN), so the badge view can be updated directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddMessage(PushBean bean) {
        // 推送来一条新消息，消息红点加一
        mMessageCount++;
        // The badge grows from its current shown number, so a later queryMessageNotRead replaces
        // these local increments with the server count.
        mMessageBadge.setBadgeGravity(Gravity.END|Gravity.TOP).setBadgeNumber(mMessageBadge.getBadgeNumber() + 1);
    }
}
