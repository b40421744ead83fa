/*
 * Drives the expense-account screens under Robolectric against the test server of AppTestBase:
 * creating a bill with and without pictures, opening and revoking a bill from the home marquees,
 * uploading pictures on the detail screen, the list page, and bringing back unsent pictures. The
 * test plays the WebView page itself. pageMessage reads the app's last javascript: call back into
 * JSON, and answer and fromPage feed a message queue through the bridge's URL into the
 * WebViewClient, then idle the main looper so the app's handlers have run. Pictures are chosen by
 * building the editor from the chooser's intent and running UploadService with the start intent
 * the app recorded. Picture strips are measured and laid out by hand so that their tiles exist and
 * can be clicked.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.R;
import com.google.gson.JsonElement;
import com.lantaria.es.features.activity.MainActivity;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.invoicefolder.features.imagehandle.EditPointImageActivity;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.db.IDao;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExpenseJobsTest extends AppTestBase {

    /**
     * pageMessage requires the last loaded URL to start with this prefix and strips it before
     * unescaping the message that follows.
     */
    private static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    /**
     * With no picture in the strip, the create call carries hasBill "0" and the button stays
     * disabled while the call is pending. A successful answer from the page then closes the
     * screen.
     */
    @Test
    public void createWithoutImagesTellsThePageNoBillAndClosesOnItsAnswer() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.ll_expense_account_build).performClick();
        CreateExpenseAccountActivity create = start(CreateExpenseAccountActivity.class);
        WebView web = create.findViewById(R.id.js_webview);
        // The page is the URL that the home info stored under create_reimb_url, which home()
        // waited for.
        assertEquals(SPUtils.getInstance().getString("create_reimb_url"), shadowOf(web).getLastLoadedUrl());

        create.findViewById(R.id.tv_create).performClick();
        JSONObject call = pageMessage(web);
        assertEquals("MS_AppPostCeateReimb", call.getString("handlerName"));
        // The message's data field is a JSON string that holds an object with its own data object,
        // so it is parsed a second time.
        assertEquals("0", new JSONObject(call.getString("data")).getJSONObject("data").getString("hasBill"));
        assertFalse(create.findViewById(R.id.tv_create).isEnabled());

        // The answer carries the call's callbackId, so the bridge hands it to the callback that is
        // still pending.
        answer(web, call.getString("callbackId"), "{\"success\":\"1\",\"code\":\"200\",\"data\":{}}");
        assertTrue(create.isFinishing());
    }

    /**
     * With pictures, the create answer only enables the button again and the screen stays open.
     * The page's later MS_AppSubmitBpo call with the saved bill's id makes the app attach the
     * uploaded pictures in one packet, report success, close with RESULT_OK and clear the stored
     * picture list.
     */
    @Test
    public void createWithAnUploadedImageSubmitsPacketAndJoinAndTheBillHoldsIt() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.ll_expense_account_build).performClick();
        CreateExpenseAccountActivity create = start(CreateExpenseAccountActivity.class);
        WebView web = create.findViewById(R.id.js_webview);

        // the add tile opens the picture chooser for a new bill
        RecyclerView strip = create.findViewById(R.id.rec_photo);
        // Until a measure and layout pass has run, the RecyclerView has no child views and
        // getChildAt(0) would return null. A width of 1000 and a height of 200 leave room for the
        // tiles.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        // Child 0 is the add tile. From the create screen it starts the chooser with update type
        // 2.
        strip.getChildAt(0).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, add.getIntExtra("extra:update_type", 0));

        uploadAlbumPicture(add);

        PhotoAdapter adapter = (PhotoAdapter) strip.getAdapter();
        // Index 0 stays the add tile, so the first picture sits at index 1. The wait ends only
        // once its progress has reached 100.
        waitFor(() -> adapter.getDatas().size() == 2 && adapter.getDatas().get(1).progress == 100);
        ImageEven image = adapter.getDatas().get(1);
        assertTrue(mServer.ossObject("bills", image.fileName).length > 0);
        // a second picture goes into the same packet (the first one's own start, behind the
        // service's general start that uploaded it, is dropped)
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The add tile again, for a second picture that goes through the same chooser and upload
        // path.
        strip.getChildAt(0).performClick();
        uploadAlbumPicture(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Three entries means the add tile plus two pictures.
        waitFor(() -> adapter.getDatas().size() == 3 && adapter.getDatas().get(1).progress == 100);

        create.findViewById(R.id.tv_create).performClick();
        JSONObject call = pageMessage(web);
        // With pictures in the strip, hasBill is "1".
        assertEquals("1", new JSONObject(call.getString("data")).getJSONObject("data").getString("hasBill"));
        answer(web, call.getString("callbackId"), "{\"success\":\"1\",\"code\":\"200\",\"data\":{}}");
        // Unlike the case without pictures, the answer does not finish the screen. The button is
        // enabled again while the app waits for the page's submit call.
        assertTrue(create.findViewById(R.id.tv_create).isEnabled());

        // the page has saved the bill and asks for the pictures to be attached to it
        fromPage(web, new JSONObject().put("handlerName", "MS_AppSubmitBpo")
                .put("data", "{\"data\":{\"reimbId\":\"R3\",\"applyReimbNo\":\"BX20240520003\"}}"));
        // The packet is uploaded and joined asynchronously, so the screen finishes some time after
        // the page's call.
        waitFor(create::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Both pictures reached the server in a single packet.
        assertEquals(1, mServer.packets().size());
        // each picture's attachment carries its own name
        int named = 0;
        // Each attachment is checked against both pictures, and subList(1, 3) skips the add tile.
        // A match needs the imageUrl to end with the picture's file name and the attachment's
        // fileName to equal the picture's imageName. So a count of 2, with distinct file names,
        // means each picture was attached under its own name.
        for (JsonElement a : mServer.bill("R3").getAsJsonArray("attachments")) {
            for (ImageEven each : adapter.getDatas().subList(1, 3)) {
                named += a.getAsJsonObject().get("imageUrl").getAsString().endsWith(each.fileName)
                        && each.imageName.equals(a.getAsJsonObject().get("fileName").getAsString()) ? 1 : 0;
            }
        }
        assertEquals(2, named);
        // A successful submit leaves the stored unsent-picture list as an empty string.
        assertEquals("", SPUtils.getInstance().getString("expense_img_list_json"));
    }

    /**
     * The detail screen opens from whichever marquee item holds bill R1 and loads that bill's
     * detail page. Revoking then sets the bill's reimbStatus on the server to "2", shows a toast
     * and closes the screen.
     */
    @Test
    public void detailOpensFromAMarqueeItemAndRevokesTheBill() throws Exception {
        MainActivity main = home();
        // the newest bills fill the marquees a moment after their answer arrives
        ViewGroup adOne = main.findViewById(R.id.ad_one);
        // Each poll moves the main looper's clock on by 200 ms, because the marquees fill after a
        // delay that plain idling would never pass.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return adOne.getChildCount() > 0;
        });
        Intent intent = null;
        // Clicks the items of both marquees in order and reads each start intent off the queue. An
        // intent for any bill other than R1 is reset to null, so the search goes on. Once R1 is
        // found, the inner loop's condition stops every further click, in this marquee and in the
        // next.
        for (ViewGroup marquee : new ViewGroup[]{main.findViewById(R.id.ad_one), main.findViewById(R.id.ad_two)}) {
            for (int i = 0; i < marquee.getChildCount() && intent == null; i++) {
                marquee.getChildAt(i).performClick();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Reimbursement item = next.getParcelableExtra("extra:reimbursement_item");
                intent = "R1".equals(item.id) ? next : null;
            }
        }
        assertEquals(ExpenseAccountDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the detail screen receives the parcelled bill exactly
        // as the marquee sent it.
        ExpenseAccountDetailsActivity detail = Robolectric.buildActivity(ExpenseAccountDetailsActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.js_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("reimbDetail?id=R1"));

        detail.findViewById(R.id.tv_revoke).performClick();
        waitFor(detail::isFinishing);
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", mServer.bill("R1").get("reimbStatus").getAsString());
    }

    /**
     * On the detail screen the chooser gets update type -1, and the upload service joins the
     * picture to bill R1 by itself. Regenerating afterwards must leave exactly one attachment for
     * that file.
     */
    @Test
    public void detailPictureUploadLetsRegeneratePassAndTheBillHoldsItOnce() throws Exception {
        // Used only to sign in. The bill is opened directly by intent, with only its id and number
        // set.
        home();
        Reimbursement bill = new Reimbursement();
        bill.id = "R1";
        bill.applyReimbNo = "BX20240506001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpenseAccountDetailsActivity.class)
                .putExtra("extra:reimbursement_item", bill);
        ExpenseAccountDetailsActivity detail = Robolectric.buildActivity(ExpenseAccountDetailsActivity.class, intent).setup().get();
        RecyclerView strip = detail.findViewById(R.id.rec_photo);
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        strip.getChildAt(0).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(-1, add.getIntExtra("extra:update_type", 0));
        uploadAlbumPicture(add);

        // the service uploads and joins the picture itself; the strip follows it to 100 %
        PhotoAdapter adapter = (PhotoAdapter) strip.getAdapter();
        waitFor(() -> adapter.getDatas().size() == 2 && adapter.getDatas().get(1).progress == 100);
        String fileName = adapter.getDatas().get(1).fileName;
        // Waits until the server's bill holds the file once before regenerating, so the later
        // count shows that regenerating added no second copy.
        waitFor(() -> attachmentsOf("R1", fileName) == 1);
        detail.findViewById(R.id.tv_re_generate).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1, attachmentsOf("R1", fileName));
    }

    @Test
    public void listOpensTheStoredListPage() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.ll_expense_account).performClick();
        MyExpenseAccountActivity list = start(MyExpenseAccountActivity.class);
        String url = SPUtils.getInstance().getString("my_reimb_list_url");
        // The list URL stored by the home info must end with page/myReimbList, and the list screen
        // loads exactly that URL.
        assertTrue(url.endsWith("page/myReimbList"));
        assertEquals(url, shadowOf((WebView) list.findViewById(R.id.js_webview)).getLastLoadedUrl());
    }

    /**
     * The picture and its progress are posted straight over EventBus, with no real upload. An
     * unfinished picture blocks create with a toast and sends nothing to the page. Once it reports
     * 100 it is saved under expense_img_list_json, and the back key then shows a dialog instead of
     * finishing.
     */
    @Test
    public void unsentImagesBlockCreateAndComeBackOnceWithoutASecondAddTile() throws Exception {
        // Nobody signs in; the screen is built directly.
        CreateExpenseAccountActivity create = Robolectric.buildActivity(CreateExpenseAccountActivity.class).setup().get();
        WebView web = create.findViewById(R.id.js_webview);
        ImageEven image = new ImageEven();
        image.id = "img1";
        image.uploadType = 2;
        image.fileName = "bpcbill/es/img1.jpg";
        EventBus.getDefault().post(image);
        String page = shadowOf(web).getLastLoadedUrl();
        create.findViewById(R.id.tv_create).performClick();
        assertEquals("图片还未上传完毕", ShadowToast.getTextOfLatestToast());
        // An unchanged loaded URL shows that no javascript: message went to the page.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        ProgressEven done = new ProgressEven();
        // The progress event finds its picture by the picture's file name, which it carries in
        // fileId.
        done.fileId = image.fileName;
        done.progress = 100;
        EventBus.getDefault().post(done);
        assertTrue(SPUtils.getInstance().getString("expense_img_list_json").contains("img1"));
        create.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(create.isFinishing());

        // a new create screen offers the saved list; taken back, it sits behind the one add tile
        CreateExpenseAccountActivity again = Robolectric.buildActivity(CreateExpenseAccountActivity.class).setup().get();
        // The latest dialog is the one the new screen showed to offer the saved list. Accepting it
        // restores the picture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ImageEven> datas = ((PhotoAdapter) ((RecyclerView) again.findViewById(R.id.rec_photo)).getAdapter()).getDatas();
        assertEquals(2, datas.size());
        // The add tile has a null id and stays first. The restored picture follows it, with no
        // second add tile.
        assertEquals(null, datas.get(0).id);
        assertEquals("img1", datas.get(1).id);
        assertEquals("影像(1)", ((TextView) again.findViewById(R.id.tv_image_count)).getText().toString());

        // leaving on purpose drops the saved list
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming the leave dialog finishes the screen and empties the stored list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("expense_img_list_json"));
    }

    /**
     * Unsent pictures are stored per bill id in the dao. The detail screen offers them in a dialog
     * during setup. Accepting shows them in the strip and keeps them stored after the screen is
     * destroyed. Declining on a later screen removes them, so the dao then returns null for the
     * bill.
     */
    @Test
    public void detailOffersTheUnsentPicturesOfItsBillUntilDeclined() throws Exception {
        IDao dao = BaseCommonApp.getInstance().getDao();
        dao.saveTempImageListJson("R1", "[{\"id\":\"img9\",\"progress\":100}]");
        Reimbursement bill = new Reimbursement();
        bill.id = "R1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpenseAccountDetailsActivity.class)
                .putExtra("extra:reimbursement_item", bill);
        ActivityController<ExpenseAccountDetailsActivity> first = Robolectric.buildActivity(ExpenseAccountDetailsActivity.class, intent).setup();
        // The offer is shown during setup, so it is already the latest dialog when setup()
        // returns.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<ImageEven> datas = ((PhotoAdapter) ((RecyclerView) first.get().findViewById(R.id.rec_photo)).getAdapter()).getDatas();
        waitFor(() -> datas.size() == 2);
        assertEquals("img9", datas.get(1).id);
        // Destroying the screen after accepting does not clear the stored list.
        first.pause().stop().destroy();
        assertTrue(dao.getTempImageListJson("R1").contains("img9"));

        Robolectric.buildActivity(ExpenseAccountDetailsActivity.class, intent).setup();
        // A fresh screen for the same bill offers the list again, and this time the offer is
        // declined.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dao.getTempImageListJson("R1"));
    }

    // ---- helpers ----

    /** Picks an album picture for the chooser's intent, uploads it from the edit screen and runs the upload service. */
    private void uploadAlbumPicture(Intent add) throws Exception {
        // The chooser's intent must target AddInvoiceActivity. Its extras, including
        // extra:update_type, are then copied onto the editor's intent.
        assertEquals(AddInvoiceActivity.class.getName(), add.getComponent().getClassName());
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bill.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // The album picture is a 20 by 20 bitmap, compressed to JPEG at quality 90 and written
            // to the cache directory.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(jpg.getPath());
        // putExtras(add) carries over the chooser's extras. The single, extra:is_select_photo and
        // extra:image_list extras hand the editor the one path as an album selection.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditPointImageActivity.class).putExtras(add)
                .putExtra("single", jpg.getPath()).putExtra("extra:is_select_photo", true)
                .putStringArrayListExtra("extra:image_list", paths);
        Robolectric.buildActivity(EditPointImageActivity.class, edit).setup().get()
                .findViewById(com.velbevio.invoicefolder.R.id.btn_upload).performClick();
        // Clicking upload only records a service start. The test takes that intent and runs
        // UploadService with it itself, with flags 0 and start id 1.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
    }

    /** How many attachments of the bill on the server hold the uploaded file. */
    private int attachmentsOf(String billId, String fileName) {
        // Counts the attachments whose imageUrl ends with the file name. A bill with no such
        // attachment gives 0.
        int n = 0;
        for (JsonElement a : mServer.bill(billId).getAsJsonArray("attachments")) {
            n += a.getAsJsonObject().get("imageUrl").getAsString().endsWith(fileName) ? 1 : 0;
        }
        return n;
    }

    /** Signs in as ab123 and opens the home screen until its home info is stored. */
    private MainActivity home() throws Exception {
        // The next started activity is taken as the home screen's intent that signIn left behind.
        signIn("ab", "123", "Abc12345", "U100");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        // Once create_reimb_url is stored, the home info has arrived. The tests read this URL and
        // others stored with it.
        waitFor(() -> !SPUtils.getInstance().getString("create_reimb_url").isEmpty());
        return main;
    }

    /** Builds the activity the app asked for last, checking its class. */
    private <T extends Activity> T start(Class<T> cls) {
        // Takes the start off the queue, so two calls read two different starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The last message the app sent to the page, read back from its javascript: URL. */
    private static JSONObject pageMessage(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TO_PAGE));
        // Cuts off the prefix and the last three characters, which close the javascript call, and
        // leaves the escaped JSON text.
        String s = url.substring(TO_PAGE.length(), url.length() - 3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Undoes the string escaping. A backslash followed by u turns the next four hex digits
            // into one char. A backslash followed by n or r becomes a newline or a carriage
            // return. Any other escaped char is kept as it is, so \" gives " and \\ gives \.
            if (c == '\\') {
                char n = s.charAt(++i);
                if (n == 'u') {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    // i points at the u, so the digits are i+1 to i+4. Adding 4 lands on the last
                    // digit, and the loop's i++ moves past it.
                    i += 4;
                } else {
                    sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
                }
            } else {
                sb.append(c);
            }
        }
        return new JSONObject(sb.toString());
    }

    /** The page answers a call of the app. */
    private void answer(WebView web, String callbackId, String data) throws Exception {
        // responseData holds the answer as a JSON string, not a nested object, matching the data
        // field that the app's own messages carry.
        JSONObject m = new JSONObject().put("responseId", callbackId).put("responseData", data);
        fromPage(web, m);
    }

    /** The page sends a message (a call of a handler or an answer) through the bridge's URL. */
    private void fromPage(WebView web, JSONObject message) throws Exception {
        String queue = new JSONArray().put(message).toString();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        // Runs the work the bridge posted, so the results are in place before the test checks
        // them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
