package com.lantaria.es.features.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.R;
import com.lantaria.es.features.activity.MainActivity;
import com.lantaria.es.features.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashJobsTest extends AppTestBase {

    private final ShadowApplication mApp = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void grantStorage() {
        // the user grants what the splash screen asks for
        mApp.grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // AndPermission checks them in an AsyncTask: run it at once, so that the splash delay is
        // posted before splash() lets it pass, not after (waitFor's idle does not move the clock)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the splash screen and lets its delay pass. */
    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /** The screen the splash screen opens, once it has closed itself. */
    private String next(SplashActivity splash) throws Exception {
        waitFor(() -> mApp.peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return mApp.getNextStartedActivity().getComponent().getClassName();
    }

    private void clearStarted() {
        while (mApp.getNextStartedActivity() != null) {
            // drop what signIn started
        }
    }

    @Test
    public void withoutTokenOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), next(splash()));
    }

    @Test
    public void validTokenLogsInByTokenAndOpensHome() throws Exception {
        signIn("ab", "123", "Abc12345", "U200");
        clearStarted();
        assertEquals(MainActivity.class.getName(), next(splash()));
    }

    @Test
    public void refusedTokenOpensLogin() throws Exception {
        signIn("ef", "789", "Wang1234", null);
        clearStarted();
        SPUtils.getInstance().put("token", "expired");
        assertEquals(LoginActivity.class.getName(), next(splash()));
    }

    @Test
    public void newerVersionPromptsAndForcesAboveTheMinimum() throws Exception {
        // minimum above the installed 22: a prompt that can't be dismissed, and no way on
        mServer.setVersion(23, 23);
        SplashActivity splash = splash();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 23", shadowOf(forced).getTitle().toString());
        assertFalse(shadowOf(forced).isCancelable());
        assertFalse(splash.isFinishing());
        assertNull(mApp.peekNextStartedActivity());

        // minimum at the installed version: "later" on the splash screen goes on to login
        mServer.setVersion(23, 22);
        SplashActivity again = splash();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != forced);
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(later).isCancelable());
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(again));

        // on the login screen "update now" downloads the server's updateUrl, and the login goes on
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_recognize_code)).setText("ef");
        ((EditText) login.findViewById(R.id.et_username)).setText("789");
        ((EditText) login.findViewById(R.id.et_password)).setText("Wang1234");
        login.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != later);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(login.getExternalCacheDir(), "download");
        waitFor(() -> apk.length() > 0 && mApp.peekNextStartedActivity() != null);
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("version = 1.2.2"));
        assertEquals(MainActivity.class.getName(), mApp.getNextStartedActivity().getComponent().getClassName());
    }
}
