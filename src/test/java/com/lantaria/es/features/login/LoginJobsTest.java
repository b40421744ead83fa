/*
 * Tests the login screen's paths against mServer: one site logs straight in, two sites go through
 * AllSiteActivity, a wrong password, empty fields, a not-activated account, and the long press
 * that opens BackDoorActivity. The login helper builds a fresh LoginActivity for each call, types
 * the fields and taps login. waitForStart peeks at the next started activity without taking it, so
 * a test can take its intent afterwards. Success is judged by what lands in the default and "LOOK"
 * SPUtils stores and in DaoPrefs.
 */
package com.lantaria.es.features.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.R;
import com.lantaria.es.features.activity.BackDoorActivity;
import com.lantaria.es.features.activity.MainActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTestBase {

    /**
     * One ShadowApplication, so every peek and take works on the same queue of started activities.
     */
    private final ShadowApplication mApp = shadowOf(RuntimeEnvironment.getApplication());

    /** Opens the login screen, types the three fields and taps the login button. */
    private LoginActivity login(String code, String workNo, String password) {
        // Each call builds a new activity, so no state carries over from an earlier call.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_recognize_code)).setText(code);
        ((EditText) login.findViewById(R.id.et_username)).setText(workNo);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
        return login;
    }

    private void waitForStart(Class<?> cls) throws Exception {
        // Peeks rather than takes, leaving the intent for getNextStartedActivity.
        waitFor(() -> mApp.peekNextStartedActivity() != null
                && cls.getName().equals(mApp.peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void oneSiteLogsStraightInAndStoresTheSession() throws Exception {
        LoginActivity login = login("ef", "789", "Wang1234");
        waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());

        SPUtils sp = SPUtils.getInstance();
        assertFalse(sp.getString("token").isEmpty());
        assertEquals("789", sp.getString("login_name"));
        assertEquals("ef", sp.getString("recognizeNo"));
        String host = mServer.getBaseUrl().replace("http://", "").replace("/", "");
        assertEquals(host, sp.getString("zyj_url"));
        SPUtils look = SPUtils.getInstance("LOOK");
        // With a single site, the stored site id and unionId are both U100.
        assertEquals("U100", look.getString("siteID"));
        assertEquals("U100", look.getString("unionId"));
        assertEquals("ef789", look.getString("account"));
        assertEquals(host, look.getString("domainName"));
        // DaoPrefs holds the combined account name, the server's user id and the same token as
        // SPUtils.
        assertEquals("ef789", DaoPrefs.getInstance().getLoginName());
        assertEquals("1003", DaoPrefs.getInstance().getUser().id);
        assertEquals(sp.getString("token"), DaoPrefs.getInstance().getUser().token);
    }

    @Test
    public void twoSitesGoThroughTheSortedFilteredSiteList() throws Exception {
        LoginActivity login = login("ab", "123", "Abc12345");
        // Two sites open the site list instead of MainActivity.
        waitForStart(AllSiteActivity.class);
        Intent intent = mApp.getNextStartedActivity();
        AllSiteActivity sites = Robolectric.buildActivity(AllSiteActivity.class, intent).setup().get();
        ListView list = sites.findViewById(R.id.country_lvcountry);
        // pinyin order: 华东分部 (H) before 总部 (Z)
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("华东分部", ((SortModel) list.getAdapter().getItem(0)).getName());
        assertEquals("Z", ((SortModel) list.getAdapter().getItem(1)).getSortLetters());

        EditText filter = sites.findViewById(R.id.filter_edit);
        // The filter matches pinyin as well as characters, so zong leaves only 总部.
        filter.setText("zong");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("总部", ((SortModel) list.getAdapter().getItem(0)).getName());
        filter.setText("华东");
        assertEquals("华东分部", ((SortModel) list.getAdapter().getItem(0)).getName());

        // the letter bar shows the touched letter
        SideBar bar = sites.findViewById(R.id.sidrbar);
        // Touches at height × 7.5 / LETTERS.length, the middle of the slot at index 7, which the
        // assertion expects to show H.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                5, bar.getHeight() * 7.5f / SideBar.LETTERS.length, 0));
        assertEquals("H", ((TextView) sites.findViewById(R.id.dialog)).getText().toString());

        // The filter is still 华东, so item 0 is 华东分部, and its site id U200 is what gets stored.
        shadowOf(list).performItemClick(0);
        assertTrue(sites.isFinishing());
        waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("U200", SPUtils.getInstance("LOOK").getString("siteID"));

        // sites under "#" keep the server's order
        ArrayList<SiteBean> numbered = new ArrayList<>();
        // Names that start with digits are the ones that sort under "#".
        for (String name : new String[] {"1号站", "2号站"}) {
            SiteBean site = new SiteBean();
            site.setName(name);
            numbered.add(site);
        }
        // This intent carries only the site list, with no login data.
        Intent numberedSites = new Intent().putParcelableArrayListExtra("siteList", numbered);
        ListView other = Robolectric.buildActivity(AllSiteActivity.class, numberedSites).setup().get()
                .findViewById(R.id.country_lvcountry);
        assertEquals("1号站", ((SortModel) other.getAdapter().getItem(0)).getName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = login("ef", "789", "Wang0000");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login stores no token and starts no activity.
        assertTrue(SPUtils.getInstance().getString("token").isEmpty());
        assertEquals(null, mApp.peekNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreReportedInTheCodesOrder() {
        LoginActivity login = login("", "", "");
        // After the click the button is disabled, and the toast names the first empty field.
        assertFalse(login.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals("请输入识别码", ShadowToast.getTextOfLatestToast());
        // A work number of a single space is reported as missing.
        login("ab", " ", "x");
        assertEquals("请输入工号", ShadowToast.getTextOfLatestToast());
        login("ab", "123", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notActivatedAccountIsOfferedBindingAndPasswordThenLogsIn() throws Exception {
        LoginActivity login = login("cd", "456", "Init1234");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否绑定手机号？", shadowOf(bind).getTitle().toString());
        // Declining binding leads to the password prompt once the main looper is idled.
        bind.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否修改密码", shadowOf(password).getTitle().toString());
        // Declining the password change as well still completes the login.
        password.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("cd456", SPUtils.getInstance("LOOK").getString("account"));
    }

    @Test
    public void longPressOnTheWelcomeTextOpensTheServerSwitch() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // performLongClick returning true shows the welcome text handled the long press.
        assertTrue(login.findViewById(R.id.tv_welcome_login).performLongClick());
        Intent intent = mApp.getNextStartedActivity();
        assertEquals(BackDoorActivity.class.getName(), intent.getComponent().getClassName());

        BackDoorActivity backDoor = Robolectric.buildActivity(BackDoorActivity.class, intent).setup().get();
        // the stored address is no preset, so "local" is checked with its host:port
        EditText local = backDoor.findViewById(R.id.et_local);
        String host = mServer.getBaseUrl().replace("http://", "").replace("/", "");
        assertEquals(host, local.getText().toString());
        local.setText("localhost:" + host.substring(host.indexOf(':') + 1));
        backDoor.findViewById(R.id.btn_confirm).performClick();
        assertTrue(backDoor.isFinishing());
        String base = "http://localhost:" + host.substring(host.indexOf(':') + 1) + "/";
        assertEquals(base, SPUtils.getInstance().getString("baseUrl"));
        assertEquals(base, SPUtils.getInstance().getString("account_easy"));
        assertEquals(base, SPUtils.getInstance().getString("enterpriseUrl"));
        // Confirming with the local option sets isLocal along with the three base addresses.
        assertTrue(SPUtils.getInstance().getBoolean("isLocal"));
    }
}
