/*
 * Signs in as user 123 of code ab on site U100, taps logout in the home screen's drawer and checks
 * the result. The home screen must finish and start the login screen, and the token, site and
 * account settings must be emptied while the login background URL stays. A new login screen built
 * from that intent must show the work number again.
 */
package com.lantaria.es;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.lantaria.es.features.activity.MainActivity;
import com.lantaria.es.features.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutJobTest extends AppTestBase {

    @Test
    public void logoutFromTheDrawerReturnsToLoginWithTheSessionCleared() throws Exception {
        signIn("ab", "123", "Abc12345", "U100");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The home intent that signIn waited for is still queued, so taking it here leaves the
        // logout's login intent as the next one.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        // Stored after sign-in so that the logout, not the sign-in, decides whether this setting
        // survives.
        SPUtils.getInstance("LOOK").put("loginBgFileUrl", "bg.png");

        home.findViewById(R.id.tv_logout).performClick();
        assertTrue(home.isFinishing());
        Intent next = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", SPUtils.getInstance("LOOK").getString("siteID"));
        assertEquals("", SPUtils.getInstance("LOOK").getString("account"));
        // the login page's pictures stay
        assertEquals("bg.png", SPUtils.getInstance("LOOK").getString("loginBgFileUrl"));
        // the login screen fills the code and the work number back in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("123", ((android.widget.EditText) login.findViewById(R.id.et_username)).getText().toString());
    }
}
