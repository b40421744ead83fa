/*
 * Walks phone binding and unbinding through their screens with Robolectric and checks the phone
 * field of mServer's user records. Two tests share bindScreen, which logs cd456 in, accepts
 * binding at the login prompt, types NEW_PHONE and waits until the SMS code has been requested.
 * The third test reaches unbinding for ef789 through openSettings. Captcha and SMS codes come from
 * mServer rather than from the screens, and startNext takes each next activity from those the app
 * started.
 */
package com.lantaria.es.features.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lantaria.es.R;
import com.lantaria.es.features.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Bind and unbind a phone, from where the user reaches them, against the replacement server. */
public class PhoneJobsTest extends PhoneJobsBase {

    /**
     * The number being bound to cd456. The captcha and SMS codes are looked up in mServer by this
     * number.
     */
    private static final String NEW_PHONE = "13700003333";

    @Test
    public void bindPhoneOfUnactivatedAccountWithIssuedCode() throws Exception {
        RegisterGetPhoneCodeActivity screen = bindScreen();
        // Types the SMS code mServer issued for NEW_PHONE, so the bind succeeds and the screen
        // finishes with the success toast.
        text(screen, R.id.et_phone_code, mServer.lastSmsCode(NEW_PHONE));
        screen.findViewById(R.id.btn_regist).performClick();
        waitFor(screen::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, mServer.userRecord("cd456").get("phone").getAsString());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        RegisterGetPhoneCodeActivity screen = bindScreen();
        // Chooses a code certain to differ from the issued one: 000000, or 111111 if 000000
        // happens to be the real code.
        String wrong = mServer.lastSmsCode(NEW_PHONE).equals("000000") ? "111111" : "000000";
        text(screen, R.id.et_phone_code, wrong);
        screen.findViewById(R.id.btn_regist).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The refused code leaves cd456's phone as the empty string and keeps the screen open.
        assertEquals("", mServer.userRecord("cd456").get("phone").getAsString());

        // a captcha that can't be had shows its error once; a tap on the picture asks again
        SPUtils.getInstance().put("baseUrl", "http://127.0.0.1:1/");
        // Both base addresses now point at port 1 on the local host, where the captcha request
        // from the tap below is expected to fail.
        SPUtils.getInstance().put("enterpriseUrl", "http://127.0.0.1:1/");
        // The count taken before the tap lets exactly one new toast be told apart from earlier
        // ones.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.layou_image_code).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Ten rounds of a 50 ms sleep and a main-looper idle give a repeated error toast time to
        // appear before the count is checked.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void unbindPhoneFromSettings() throws Exception {
        String phone = "13900002222";
        // Signs ef789 in with its password and unionId and lands on SettingActivity, whose binding
        // row opens the detached screen.
        SettingActivity settings = openSettings("ef", "789", "Wang1234", "U100");
        settings.findViewById(R.id.binding_phone_layout).performClick();

        PhoneDetachedActivity detached = startNext(PhoneDetachedActivity.class);
        // The detached screen shows 13900002222 with its middle four digits masked.
        assertEquals("139****2222", ((TextView) detached.findViewById(R.id.tv_phone_num)).getText().toString());
        detached.findViewById(R.id.btn_detached_phone).performClick();

        RegisterActivity register = startNext(RegisterActivity.class);
        // RegisterActivity also serves binding in bindScreen. Here its title shows the unbind
        // mode.
        assertEquals("手机解绑", ((TextView) register.findViewById(R.id.tv_title)).getText().toString());
        text(register, R.id.ed_phone, phone);
        register.findViewById(R.id.btn_net).performClick();

        RegisterGetPhoneCodeActivity screen = startNext(RegisterGetPhoneCodeActivity.class);
        // Waits for the captcha picture to decode before typing the answer taken from mServer.
        waitFor(() -> hasBitmap(screen.findViewById(R.id.imgv_code)));
        text(screen, R.id.et_image_code, mServer.lastCaptcha(phone));
        screen.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> screen.msgId != null);
        text(screen, R.id.et_phone_code, mServer.lastSmsCode(phone));
        screen.findViewById(R.id.btn_regist).performClick();

        // On success the app starts SettingActivity again. ef789's phone on the server becomes
        // empty.
        startNext(SettingActivity.class);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", mServer.userRecord("ef789").get("phone").getAsString());
    }

    /** cd456 logs in, takes "bind now" in the login prompt, enters a new phone and asks for an SMS code. */
    private RegisterGetPhoneCodeActivity bindScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.et_recognize_code, "cd");
        text(login, R.id.et_username, "456");
        text(login, R.id.et_password, "Init1234");
        login.findViewById(R.id.btn_confirm).performClick();
        // The not-activated prompt appears after the server answers the login.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The positive button leads here. The new number is typed and submitted on this screen.
        RegisterActivity register = startNext(RegisterActivity.class);
        text(register, R.id.ed_phone, NEW_PHONE);
        register.findViewById(R.id.btn_net).performClick();

        RegisterGetPhoneCodeActivity screen = startNext(RegisterGetPhoneCodeActivity.class);
        waitFor(() -> hasBitmap(screen.findViewById(R.id.imgv_code)));
        text(screen, R.id.et_image_code, mServer.lastCaptcha(NEW_PHONE));
        screen.findViewById(R.id.btn_send_code).performClick();
        // Returns only after msgId is set, so callers can type the SMS code issued for NEW_PHONE
        // straight away.
        waitFor(() -> screen.msgId != null);
        return screen;
    }
}
