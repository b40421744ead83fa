/*
 * Drives the home screen and the screens it opens for user ab123 signed in to site U100 against
 * the replacement server, with the expected names, counts and URLs coming from that server's data.
 * Most tests start with openHome, which grants storage permissions, signs in, builds MainActivity
 * from the intent sign-in left queued and waits until the second marquee and the message badge are
 * filled. Later steps take started activities and services from the shadow application in the
 * order they were started, and each get call removes one.
 */
package com.lantaria.es.features.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.gongwen.marqueen.MarqueeView;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lantaria.es.App;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.R;
import com.lantaria.es.common.getui.DemoIntentService;
import com.lantaria.es.features.other.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.service.FileUploadService;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import q.rorbin.badgeview.Badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen, messages, personal centre and feedback, add-matter, push and crash restart of user ab123 (site U100). */
@Config(qualifiers = "w360dp-h760dp")
public class HomeJobsTest extends AppTestBase {

    /**
     * Space-separated keys under which the home info stores its page and service URLs; they are
     * split at the loop below and must match the stored keys exactly as spelled.
     */
    private static final String URLS = "my_reimb_list_url join_pack_url create_reimb_url bill_exceptions_url"
            + " update_bill_del_status_url my_reimb_bill_result_url update_reimb_status_url user_center_url get_oss_config_url"
            + " select_bill_url push_reimb_to_out_system_url submit_reimb_url my_new_reimb_detail_url my_old_reimb_detail_url"
            + " is_up_load_image_url audit_result_page_url query_new_reimb_list_url bill_pack_index_url query_select_bill_num_url"
            + " myTravelApplyListUrl createMy_APPLIC query_NO_READ_DATA_URL query_NO_base_portal save_pre_order query_AIRLEVEL"
            + " myTravelApplyDetailUrl myTravelOrderListUlr myAuditApplyListUrl queryAuthDataUrl queryExistOrderUrl"
            + " queryHotCityListUrl updateAttachmentRemarkUrl revokeReimbFormUrl pushMsgListUrl pushMsgCountUrl getUserinfoUrl"
            + " checkMobileUrl unBindMobileUrl proceceeCallbackUrl processApproverUrl processSubmitterUrl processCCerUrl";

    /**
     * The Robolectric application, which is the app's App instance, so it can be cast to App for
     * the activity stack checks.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /** Signs in, opens the home screen it asks for and waits until its marquees and message badge are filled. */
    private MainActivity openHome() throws Exception {
        shadowOf(mApp).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        signIn("ab", "123", "Abc12345", "U100");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        // the marquees get their bills one second after the answer
        waitFor(() -> {
            // idleFor moves the looper clock forward 100 ms per round, so the one-second marquee
            // delay passes after about ten rounds; the plain idle in waitFor only runs what is
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((MarqueeView<?, ?>) home.findViewById(R.id.ad_two)).getChildCount() > 0
                    && badge(home.findViewById(R.id.toolbar_subtitle_tv)) > 0;
        });
        return home;
    }

    private static int badge(View target) {
        // QBadgeView puts the badge next to its target in a box
        return ((Badge) ((ViewGroup) target.getParent()).getChildAt(1)).getBadgeNumber();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Looking up from the decor view finds ids anywhere in the window, including the toolbar
        // and drawer.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void homeShowsCorpStoresUrlsAndFillsMarqueesAndBadges() throws Exception {
        MainActivity home = openHome();
        assertEquals("星河示例科技有限公司", text(home, R.id.toolbar_title_tv));
        assertEquals("星河示例科技有限公司", text(home, R.id.tv_navibar_corp_name));
        assertEquals("v1.2.2", text(home, R.id.tv_app_version));
        // The server builds every URL of the home info from its own address, so each one starts
        // with this prefix.
        String base = mServer.getBaseUrl() + "app/h5/";
        SPUtils sp = SPUtils.getInstance();
        // every URL of the home info under its key, each on this server
        for (String key : URLS.split(" ")) {
            assertTrue(key, sp.getString(key).startsWith(base));
        }
        assertEquals(base + "page/userCenter", sp.getString("user_center_url"));
        assertEquals(base + "bill/joinPack.json", sp.getString("join_pack_url"));
        assertEquals(base + "page/createTravelApply", sp.getString("createMy_APPLIC"));
        assertEquals(base + "home/queryHomeData.json", sp.getString("queryHomeDataUrl   "));
        assertEquals(base + "msg/pushMsgList.json", sp.getString("pushMsgListUrl"));
        assertEquals(base + "workflow/processCallback.json", sp.getString("proceceeCallbackUrl"));
        // auth switches of company C100: scan, create-expense tiles, application form and the ongoing taxi order
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_scan).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_expense_account_build).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_top_application_form).getVisibility());
        // The taxi card is shown only after a later answer than the home info, so it is waited for
        // rather than checked at once.
        waitFor(() -> home.findViewById(R.id.cv_taxi_container).getVisibility() == View.VISIBLE);
        // bills newest first, split between the two marquees: R3, R2 | R1
        MarqueeView<?, ?> one = home.findViewById(R.id.ad_one);
        MarqueeView<?, ?> two = home.findViewById(R.id.ad_two);
        // Three bills R3, R2 and R1 give two rows to ad_one and one to ad_two, whose first row is
        // R1.
        assertEquals(2, one.getChildCount());
        assertEquals("客户招待", text(one.getChildAt(0), R.id.tv_marquee_title));
        assertEquals("上海出差报销", text(two.getChildAt(0), R.id.tv_marquee_title));
        assertEquals("审批中", text(two.getChildAt(0), R.id.tv_marquee_status));
        // Three bills on the expense tile and two unread messages on the toolbar, as the server's
        // data holds them.
        assertEquals(3, badge(home.findViewById(R.id.ll_expense_account)));
        assertEquals(2, badge(home.findViewById(R.id.toolbar_subtitle_tv)));
        // the upload service starts with every load, the log upload once the home info is in
        assertEquals(UploadService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        Intent log = shadowOf(mApp).getNextStartedService();
        assertEquals(FileUploadService.class.getName(), log.getComponent().getClassName());
        assertEquals(11, log.getIntExtra("extra:upload_type", 0));
        writePng(home, "target/home.png");

        // pull-to-refresh loads the home again: a new unread message raises the badge
        mServer.addMessage("ab123", "新消息", "内容", System.currentTimeMillis(), "0");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling it
        // directly does what a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Field loading = MainActivity.class.getDeclaredField("isRefresh");
        loading.setAccessible(true);
        // Waiting for MainActivity's isRefresh flag means the first load is still running when the
        // second pull below arrives.
        waitFor(() -> loading.getBoolean(home));
        // a pull while that load runs only stops the spinner, half a second later, on the main thread
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Sleeping does not run the main looper, so the spinner stop posted half a second later
        // has not happened yet.
        Thread.sleep(200);
        assertTrue(swipe.isRefreshing());
        // The badge goes from 2 to 3 because of the one message added before the refresh.
        waitFor(() -> badge(home.findViewById(R.id.toolbar_subtitle_tv)) == 3 && !swipe.isRefreshing());

        // tapping a bill opens its detail
        two.getChildAt(0).performClick();
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ExpenseAccountDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("R1", detail.<Reimbursement>getParcelableExtra("extra:reimbursement_item").id);

        // the app keeps its open screens and can close them all
        assertTrue(((App) mApp).isActivityInStack(MainActivity.class));
        ((App) mApp).closeAllActivities();
        assertTrue(home.isFinishing());
    }

    private static void writePng(MainActivity home, String file) throws Exception {
        View root = home.getWindow().getDecorView();
        // Unlike the launch picture there is no floor of 1 here, so the window must already be
        // laid out; the w360dp-h760dp qualifier gives it a size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void messagesPageByTwentyAndStopAtTheLastPage() throws Exception {
        // 22 messages are added one minute apart; with the server's own messages the account holds
        // 25, so the pages hold 20 and then 5.
        for (int i = 0; i < 22; i++) {
            mServer.addMessage("ab123", "通知" + i, "内容" + i, 1700000000000L - i * 60000L, "1");
        }
        MainActivity home = openHome();
        home.findViewById(R.id.toolbar_subtitle_tv).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(mApp).getNextStartedActivity())
                .setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        SmartRefreshLayout refresh = messages.findViewById(R.id.rv_refresh_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(2) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("【系统通知】", text(first, R.id.tv_title));
        // The newest row comes from the server's own data, since its time is later than every
        // added one; SimpleDateFormat uses the test machine's time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(1716200000000L), text(first, R.id.tv_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_dot).getVisibility());
        // Row 0 has its dot shown and row 2 has it INVISIBLE, so the dot follows each message's
        // read state.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.view_dot).getVisibility());

        // autoLoadMore returns true when it starts loading page 2, which brings the list from 20
        // to 25 rows.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Idling lets the end of the second load settle on the main thread before loading more is
        // tried again.
        shadowOf(Looper.getMainLooper()).idle();
        // page 2 of 2 was the last one
        assertFalse(refresh.autoLoadMore());

        // pull-to-refresh starts again from page 1
        assertTrue(refresh.autoRefresh());
        // The refresh replaces the list with page 1 again, and loading more works again after it.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertTrue(refresh.autoLoadMore());

        // a bar of the two-title style with "save" shows its main and sub title
        TopBarView bar = new TopBarView(messages, Robolectric.buildAttributeSet().addAttribute(R.attr.barStyle, "3").build());
        bar.setMainTitle("消息");
        bar.setSubTitle("全部");
        assertEquals("消息", text(bar, R.id.tv_main_title));
        assertEquals("全部", text(bar, R.id.tv_sub_title));
    }

    @Test
    public void drawerOpensPersonalCentreAndFeedback() throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.tv_person).performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        FeedBackActvity centre = Robolectric.buildActivity(FeedBackActvity.class, intent).setup().get();
        WebView web = centre.findViewById(R.id.js_webview);
        String token = SPUtils.getInstance().getString("token");
        // Checked first so the URL comparison cannot pass with an empty token.
        assertFalse(token.isEmpty());
        assertEquals(mServer.getBaseUrl() + "app/h5/page/userCenter?token=" + token + "&siteId=U100",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.common_toolbar).getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // the page asks for the settings screen
        String call = "[{\"handlerName\":\"MS_UserSetting\",\"data\":{\"success\":\"1\"},\"callbackId\":\"cb_1\"}]";
        ((BridgeWebViewClient) shadowOf(web).getWebViewClient())
                .shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(call, "UTF-8"));
        assertEquals(SettingActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.tv_suggest).performClick();
        FeedBackActvity feedback = Robolectric.buildActivity(FeedBackActvity.class, shadowOf(mApp).getNextStartedActivity())
                .setup().get();
        assertEquals("意见反馈", text(feedback, R.id.toolbar_title_tv));
        // Feedback loads a page with a feedBackId parameter, while the personal centre loads the
        // user centre URL with the token and site.
        assertTrue(shadowOf((WebView) feedback.findViewById(R.id.js_webview)).getLastLoadedUrl().contains("feedBackId="));
    }

    /** Nothing in the app starts this page; Robolectric's WebView does not record postUrl, so the set-up is checked. */
    @Test
    public void webviewPageSetsUpItsWebView() {
        Intent intent = new Intent(mApp, WebviewActivity.class)
                .putExtra("extra:url", mServer.getBaseUrl() + "app/h5/page/userCenter").putExtra("extra:url_param", "a=1");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertTrue(((WebView) page.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void addMatterShowsTheUpdatedBills() throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.tv_add_matter).performClick();
        AddMatterActivity matter = Robolectric.buildActivity(AddMatterActivity.class, shadowOf(mApp).getNextStartedActivity())
                .setup().get();
        // The greeting carries the work number 123 and the count of three updated bills.
        assertEquals("123，你有3个报销单状态已更新", text(matter, R.id.tv_name));
    }

    @Test
    public void pushMessageRaisesTheMessageBadge() throws Exception {
        MainActivity home = openHome();
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload("{\"title\":\"报销单已通过\"}".getBytes("UTF-8"));
        // The push service is built directly and given the message, so no push connection is
        // needed; idle runs the badge update it posts to the main thread.
        Robolectric.setupService(DemoIntentService.class).onReceiveMessageData(mApp, message);
        shadowOf(Looper.getMainLooper()).idle();
        // One push raises the message badge from 2 to 3.
        assertEquals(3, badge(home.findViewById(R.id.toolbar_subtitle_tv)));
    }

    @Test
    public void crashSchedulesTheHomeScreenOneSecondLater() throws Exception {
        openHome();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        // openHome leaves the app's crash handler installed as the JVM default, so calling it
        // directly simulates an uncaught crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        waitFor(() -> alarms.peekNextScheduledAlarm() != null && ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The restart alarm must fall one second after the crash: no earlier than one second after
        // the time taken before it, and no later than one second after now.
        assertTrue(alarm.getTriggerAtMs() >= before + 1000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 1000);
        // The alarm's PendingIntent keeps the intent it will fire, which must open the home
        // screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
