package com.velbevio.weinicaishuicommonbusiness.features.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.JsonObject;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.features.login.LoginActivity;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.features.widget.RangeDateSelectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container's JS-bridge jobs, acting as the page: messages go in through the bridge's URL
 * protocol, answers come back as the last javascript: URL the page was sent.
 */
public class WebBridgeJobsTest extends AppTestBase {

    /**
     * Both fields are set in openPage() and stay null until it runs.
     */
    private CommonWebviewActivity mPage;
    private WebView mWebView;

    private void openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class);
        intent.putExtra("extra:url", mServer.getBaseUrl() + "app/h5/page/processSubmitter");
        intent.putExtra("extra:webview_type", 8);
        intent.putExtra("extra:webview_title", "我发起的");
        mPage = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();
        mWebView = mPage.findViewById(R.id.js_webview);
        // Confirms the page URL was the last one loaded, so any later change to the last-loaded
        // URL comes from the bridge.
        assertEquals(mServer.getBaseUrl() + "app/h5/page/processSubmitter", shadowOf(mWebView).getLastLoadedUrl());
    }

    /** The page calls a native handler; data is the JSON of the page's message data. */
    private void callNative(String handler, String data) throws Exception {
        // Uses cb_1, the only callback id answer() accepts.
        callNative(handler, data, "cb_1");
    }

    private void callNative(String handler, String data, String callbackId) throws Exception {
        // For handler MS_AppSelectCompany this gives
        // [{"handlerName":"MS_AppSelectCompany","data":{…},"callbackId":"cb_1"}]. data is spliced
        // in raw, so it must already be valid JSON.
        String queue = "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"" + callbackId + "\"}]";
        ((BridgeWebViewClient) shadowOf(mWebView).getWebViewClient())
                .shouldOverrideUrlLoading(mWebView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
    }

    private String search(String type) {
        // search("search/staff") gives the server base URL + "app/h5/search/staff.json".
        return mServer.getBaseUrl() + "app/h5/" + type + ".json";
    }

    /** The answer to cb_1 the page got last, or null when the last thing sent was no answer to it. */
    private JSONObject answer() throws Exception {
        String url = shadowOf(mWebView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        // Strips the call prefix and the closing "');" to leave the escaped message string.
        String js = url.substring(prefix.length(), url.length() - "');".length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < js.length(); i++) {
            char c = js.charAt(i);
            if (c == '\\') {
                char n = js.charAt(++i);
                if (n == 'u') {
                    sb.append((char) Integer.parseInt(js.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
                }
            } else {
                sb.append(c);
            }
        }
        JSONObject message = new JSONObject(sb.toString());
        // A reply for any other callback fails the test here rather than returning null.
        assertEquals("cb_1", message.getString("responseId"));
        // responseData arrives as a JSON string inside the message, so it is parsed a second time.
        return new JSONObject(message.getString("responseData"));
    }

    /** The search screen the page's picker handler opened for a result. */
    private SearchCommonActivity openedSearch(ShadowActivity.IntentForResult started) throws Exception {
        assertEquals(SearchCommonActivity.class.getName(), started.intent.getComponent().getClassName());
        SearchCommonActivity screen = Robolectric.buildActivity(SearchCommonActivity.class, started.intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rec_search);
        // Waits until the server rows have been loaded into the adapter.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(list);
        return screen;
    }

    private static void layout(View view) {
        // Fixed exact sizes of 1080×480 keep the number of visible rows the same from run to run.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 480);
    }

    /** Taps a row and hands the screen's result back to the page, as the system does. */
    private void pickRow(SearchCommonActivity screen, ShadowActivity.IntentForResult started, int row) {
        RecyclerView list = screen.findViewById(R.id.rec_search);
        // Scrolling alone does not bind the row, so layout runs again before its holder is looked
        // up.
        list.scrollToPosition(row);
        layout(list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(screen.isFinishing());
        // Passes the screen's result code and intent to the page's onActivityResult, which answers
        // the waiting callback.
        shadowOf(mPage).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rec_search)).getAdapter().getItemCount();
    }

    /**
     * An abandoned pick must leave no answer behind, and the next pick must get its own answer on
     * its own callback.
     */
    @Test
    public void pickerOpensSearchAndAnswersThePickedRow() throws Exception {
        openPage();
        // a pick left with back answers nothing, and its callback doesn't take the next pick's answer
        callNative("MS_AppSelectPersonnel", "{\"success\":\"1\",\"data\":{\"url\":\"" + search("search/staff") + "\",\"type\":\"1\"}}", "cb_0");
        ShadowActivity.IntentForResult left = shadowOf(mPage).getNextStartedActivityForResult();
        SearchCommonActivity back = openedSearch(left);
        back.onBackPressed();
        // Back leaves the search screen without a picked row, and that result is still handed to
        // the page.
        shadowOf(mPage).receiveResult(left.intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        callNative("MS_AppSelectCompany", "{\"success\":\"1\",\"data\":{\"url\":\"" + search("search/companies") + "\",\"type\":\"1\"}}");
        ShadowActivity.IntentForResult started = shadowOf(mPage).getNextStartedActivityForResult();
        // The page's request code for this handler is 1.
        assertEquals(1, started.requestCode);
        SearchCommonActivity screen = openedSearch(started);
        assertEquals(2, rows(screen));

        // Taps the second of the two rows.
        pickRow(screen, started, 1);

        JSONObject answer = answer();
        assertEquals("1", answer.getString("success"));
        assertEquals("200", answer.getString("code"));
        assertEquals("C200", answer.getJSONObject("data").getString("corpId"));
        assertEquals("星河示例（上海）有限公司", answer.getJSONObject("data").getString("corpName"));
    }

    /**
     * Twelve staff records are added to the server's staff list before the page opens.
     */
    @Test
    public void pagedSearchLoadsTheNextPageOnScroll() throws Exception {
        for (int i = 0; i < 12; i++) {
            JsonObject staff = new JsonObject();
            staff.addProperty("id", "S" + i);
            staff.addProperty("corpId", "C100");
            staff.addProperty("name", "员工" + i);
            staff.addProperty("orgName", "研发部");
            mServer.addSearchRecord("staff", staff);
        }
        openPage();
        // the app's decorator takes this handler; 1002 is already on the page's list
        callNative("MS_AppSelectPersonnel", "{\"success\":\"1\",\"data\":{\"url\":\"" + search("search/staff")
                + "\",\"type\":\"1\",\"staffIds\":[\"1002\"]}}");
        ShadowActivity.IntentForResult started = shadowOf(mPage).getNextStartedActivityForResult();
        SearchCommonActivity screen = openedSearch(started);
        // Only the first page of 10 rows is loaded at first.
        assertEquals(10, rows(screen));

        ((RecyclerView) screen.findViewById(R.id.rec_search)).smoothScrollToPosition(9);
        // Each poll advances the main looper by 50 ms so that the smooth scroll and the page-load
        // callbacks move on. The count reaches 14 once the next page is appended.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return rows(screen) == 14;
        });

        // Row 0 is picked after the list has grown, and its name and bank account come back in the
        // answer.
        pickRow(screen, started, 0);
        JSONObject data = answer().getJSONObject("data");
        assertEquals("张三", data.getString("name"));
        assertEquals("6222000011112222", data.getString("bankAccount"));
    }

    @Test
    public void loanPickerShowsTheAmountToTheCent() throws Exception {
        JsonObject loan = new JsonObject();
        loan.addProperty("loanNo", "JK2024009");
        loan.addProperty("loanName", "设备借款");
        loan.addProperty("loanAmt", "1234567.89");
        loan.addProperty("searchType", 6);
        mServer.addSearchRecord("borrowings", loan);
        openPage();
        callNative("MS_AppSelectLoanInfo", "{\"success\":\"1\",\"data\":{\"url\":\"" + search("search/borrowings") + "\"}}");
        RecyclerView list = openedSearch(shadowOf(mPage).getNextStartedActivityForResult()).findViewById(R.id.rec_search);
        // The amount text "1234567.89" is shown grouped by thousands with two decimals; the loan's
        // row is at adapter position 1.
        assertEquals("1,234,567.89", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void openCityAnswersThePickedCityAndKeepsItAsHot() throws Exception {
        // Fine location is granted and a current city is stored before the page asks for the city
        // picker.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SPUtils.getInstance().put("current_city", "西安");
        openPage();
        callNative("MS_AppOpenCity", "{\"success\":\"1\",\"data\":{\"serviceTypeId\":\"SERVICETYPE100000000000000000000\"}}");
        // Runs the pending fragment transaction so the "CityPicker" dialog fragment exists.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) mPage.getSupportFragmentManager().findFragmentByTag("CityPicker");
        ListView cities = findList(picker.getDialog().getWindow().getDecorView());
        int row = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            // Each list item is an Object[] whose element 1 is the city name. row stays -1 when no
            // item matches.
            if ("深圳".equals(((Object[]) cities.getAdapter().getItem(i))[1])) {
                row = i;
            }
        }
        cities.performItemClick(null, row, row);

        JSONObject answer = answer();
        assertEquals("1", answer.getString("success"));
        assertEquals("深圳", answer.getJSONObject("data").getString("cityName"));
        // The picked city is also added to the stored record_city, the list kept as hot cities.
        assertTrue(SPUtils.getInstance().getString("record_city").contains("深圳"));
    }

    @Test
    public void selectCityAnswersThePickedCityAndDistrict() throws Exception {
        openPage();
        callNative("MS_AppSelectCity", "{\"success\":\"1\",\"data\":{}}");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // province, city, district: the first of each in sxgx_city.json
        for (int step = 0; step < 3; step++) {
            findList(picker).performItemClick(null, 0, 0);
        }
        // The confirm button is found by its text.
        withText(picker, "确定").performClick();

        JSONObject data = answer().getJSONObject("data");
        assertEquals("西安市", data.getString("cityName"));
        assertEquals("新城区", data.getString("districtName"));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given text, or null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first and returns the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RangeDateSelectActivity openDate(String type) throws Exception {
        callNative("MS_AppOpenDate", "{\"success\":\"1\",\"data\":{\"type\":\"" + type + "\"}}");
        // The date screen is started with a plain start rather than for a result, so it is read
        // with getNextStartedActivity.
        Intent started = shadowOf(mPage).getNextStartedActivity();
        assertEquals(RangeDateSelectActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RangeDateSelectActivity.class, started).setup().get();
    }

    @Test
    public void openDateAnswersThePickedDay() throws Exception {
        openPage();
        RangeDateSelectActivity dates = openDate("0");
        ((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(2024, 4, 3);
        dates.findViewById(R.id.btn_confirm).performClick();

        assertTrue(dates.isFinishing());
        JSONObject answer = answer();
        assertEquals("1", answer.getString("success"));
        assertEquals("2024-05-03", answer.getJSONObject("data").getString("date"));
    }

    @Test
    public void dateRangeNeedsTheEndNotBeforeTheStart() throws Exception {
        // a create screen below (its order page is such a web page) gets the range too: its cast to the
        // images fails at once, EventBus logs it, and the strip stays as it was
        CreateExpenseAccountActivity create = Robolectric.buildActivity(CreateExpenseAccountActivity.class).setup().get();
        openPage();
        String sent = shadowOf(mWebView).getLastLoadedUrl();
        // Type "1" asks for a start and end range instead of a single day.
        RangeDateSelectActivity dates = openDate("1");
        DatePicker picker = dates.findViewById(R.id.date_picker);
        // These two updates leave the range with its end before its start, so the confirm below is
        // refused.
        picker.updateDate(2024, 4, 6);
        picker.updateDate(2024, 4, 3);
        dates.findViewById(R.id.btn_confirm).performClick();
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        assertFalse(dates.isFinishing());
        // The page has been sent nothing, since the last loaded URL is the one taken before the
        // date screen opened.
        assertEquals(sent, shadowOf(mWebView).getLastLoadedUrl());

        // Selecting the start field makes the picker's next update change the start date.
        dates.findViewById(R.id.tv_start_date).performClick();
        picker.updateDate(2024, 4, 1);
        dates.findViewById(R.id.btn_confirm).performClick();
        JSONObject data = answer().getJSONObject("data");
        assertEquals("2024-05-01", data.getString("startDate"));
        assertEquals("2024-05-03", data.getString("endDate"));
        // The photo strip of the create screen still holds one item after the range was posted.
        assertEquals(1, ((PhotoAdapter) ((RecyclerView) create.findViewById(R.id.rec_photo)).getAdapter()).getDatas().size());
    }

    @Test
    public void logoutAnswersThePageAndReturnsToLogin() throws Exception {
        // A token and a site id are stored first so the logout has state to clear.
        SPUtils.getInstance().put("token", "t-1");
        RuntimeEnvironment.getApplication().getSharedPreferences("LOOK", Context.MODE_PRIVATE).edit()
                .putString("siteID", "U100").commit();
        openPage();
        callNative("MS_AppLogout", "{\"success\":\"1\",\"data\":{\"url\":\"push-1\"}}");

        JSONObject answer = answer();
        assertEquals("1", answer.getString("success"));
        // The answer carries an empty data object.
        assertEquals(0, answer.getJSONObject("data").length());
        assertTrue(mPage.isFinishing());
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SPUtils.getInstance().getString("token"));
        // data.url from the page's message is saved as pushUrl in the LASTLOOK preferences.
        assertEquals("push-1", RuntimeEnvironment.getApplication().getSharedPreferences("LASTLOOK", Context.MODE_PRIVATE)
                .getString("pushUrl", null));
    }

    @Test
    public void unknownHandlerGoesToTheDefaultHandler() throws Exception {
        openPage();
        callNative("MS_NoSuchHandler", "{\"success\":\"1\",\"data\":{}}");
        JSONObject answer = answer();
        assertEquals("0", answer.getString("success"));
        assertEquals("404", answer.getString("code"));
        // No screen is opened for an unknown handler.
        assertNull(shadowOf(mPage).getNextStartedActivity());
    }

    @Test
    public void searchScreenFiltersLocallyAddsTheKeywordAndTipsNoData() throws Exception {
        openPage();
        // a plain list (type 8): the keyword filters the loaded rows, no server search
        callNative("MS_AppSelectStaffName", "{\"success\":\"1\",\"data\":{\"url\":\"" + search("search/departments") + "\"}}");
        SearchCommonActivity screen = openedSearch(shadowOf(mPage).getNextStartedActivityForResult());
        // The department list loads three rows; the keyword below leaves one of them.
        assertEquals(3, rows(screen));
        ((EditText) screen.findViewById(R.id.cp_search_box)).setText("研发");
        screen.findViewById(R.id.tv_search).performClick();
        assertEquals(1, rows(screen));

        // a paged search (type 7) that finds nothing tips so
        callNative("MS_AppSelectProject", "{\"success\":\"1\",\"data\":{\"url\":\"" + search("search/projects") + "\"}}");
        SearchCommonActivity projects = openedSearch(shadowOf(mPage).getNextStartedActivityForResult());
        ((EditText) projects.findViewById(R.id.cp_search_box)).setText("无此项目");
        projects.findViewById(R.id.tv_search).performClick();
        // Polls until the latest dialog is showing and contains the no-data text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂无数据") != null);
        assertEquals(0, rows(projects));

        // a paged list (type 5): nothing found shows the add button, which returns the keyword
        callNative("MS_AppSelectCorpProvider", "{\"success\":\"1\",\"data\":{\"url\":\"" + search("searchPage/companies") + "\"}}");
        ShadowActivity.IntentForResult started = shadowOf(mPage).getNextStartedActivityForResult();
        SearchCommonActivity providers = openedSearch(started);
        ((EditText) providers.findViewById(R.id.cp_search_box)).setText("新供应商");
        providers.findViewById(R.id.tv_search).performClick();
        waitFor(() -> providers.findViewById(R.id.layout_apply_no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, providers.findViewById(R.id.rec_search).getVisibility());
        // an empty search shows the whole list again
        ((EditText) providers.findViewById(R.id.cp_search_box)).setText("");
        providers.findViewById(R.id.tv_search).performClick();
        waitFor(() -> providers.findViewById(R.id.rec_search).getVisibility() == View.VISIBLE && rows(providers) > 0);
        assertEquals(View.GONE, providers.findViewById(R.id.layout_apply_no_result).getVisibility());
        ((EditText) providers.findViewById(R.id.cp_search_box)).setText("新供应商");
        providers.findViewById(R.id.tv_search).performClick();
        waitFor(() -> providers.findViewById(R.id.layout_apply_no_result).getVisibility() == View.VISIBLE);
        providers.findViewById(R.id.btn_add_apply).performClick();
        // The add button finishes the screen with the typed keyword, and the page answers it as
        // data.name.
        shadowOf(mPage).receiveResult(started.intent, shadowOf(providers).getResultCode(), shadowOf(providers).getResultIntent());
        assertEquals("新供应商", answer().getJSONObject("data").getString("name"));
    }
}
