/*
 * Drives the forgot-password and set-password screens end to end with Robolectric and then checks
 * the password held in mServer's user record. Each test builds its first screen, types through the
 * text helper and taps buttons. startNext picks up the next activity the app starts, and waitFor
 * lets server replies land before the test moves on. The flows run from LoginActivity, or from the
 * site list, into ForgetPasswordActivity and then SetPasswordActivity, and end by expecting
 * MainActivity. The last test checks only the local password rules and that the stored password
 * stays unchanged.
 */
package com.lantaria.es.features.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaria.es.R;
import com.lantaria.es.features.login.AllSiteActivity;
import com.lantaria.es.features.login.LoginActivity;
import com.lantaria.es.features.login.SortModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password and set password, against the replacement server. */
public class PasswordJobsTest extends PhoneJobsBase {

    /**
     * Phone used for the forgot-password lookup. The first test expects it to resolve to a single
     * site, so no site list opens. The last test passes it as the mobile extra.
     */
    private static final String PHONE = "13900002222";

    @Test
    public void forgotPasswordThenLoginWithNewPassword() throws Exception {
        // ef789 types the account and takes "forgot password" on the login screen
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The recognize code and the work number together make the account name, so "ef" plus
        // "789" is the user record ef789 checked at the end.
        text(login, R.id.et_recognize_code, "ef");
        text(login, R.id.et_username, "789");
        login.findViewById(R.id.tv_forget_passord).performClick();

        // startNext drops any other started activities queued ahead of ForgetPasswordActivity,
        // then builds the screen from the intent the login screen sent.
        ForgetPasswordActivity forget = startNext(ForgetPasswordActivity.class);
        text(forget, R.id.phone_et, PHONE);
        forget.findViewById(R.id.next_btn).performClick();
        // one site: straight to step two with its captcha
        waitFor(() -> forget.findViewById(R.id.step_two_layout).getVisibility() == View.VISIBLE
                && hasBitmap(forget.findViewById(R.id.iv_image_code)));
        // The captcha answer comes from mServer for this phone, not from the picture, so the wait
        // above only needs the image to have decoded.
        text(forget, R.id.et_image_code, mServer.lastCaptcha(PHONE));
        forget.findViewById(R.id.verification_code_btn).performClick();
        // msgId is set once the SMS-code request has come back, and the SMS code is read from
        // mServer only after that, so it is the one issued for this request.
        waitFor(() -> forget.msgId != null);
        text(forget, R.id.msg_code_et, mServer.lastSmsCode(PHONE));
        // This second tap of next_btn leaves step two and opens SetPasswordActivity.
        forget.findViewById(R.id.next_btn).performClick();

        SetPasswordActivity set = startNext(SetPasswordActivity.class);
        text(set, R.id.pwd_et, "New#2024");
        text(set, R.id.confirm_pwd_et, "New#2024");
        set.findViewById(R.id.confirm_btn).performClick();
        // The record is read only once the screen is finishing, after the server has answered the
        // change.
        waitFor(set::isFinishing);
        assertEquals("New#2024", mServer.userRecord("ef789").get("password").getAsString());
        // the login screen logs in with the new password
        startNext(MainActivity.class);
    }

    @Test
    public void setPasswordFromTheNotActivatedPromptThenLogin() throws Exception {
        // cd456 is not activated: "暂不绑定", then "立即修改"
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.et_recognize_code, "cd");
        text(login, R.id.et_username, "456");
        // Init1234 is cd456's current password, so the login reaches the not-activated prompts
        // rather than an error toast.
        text(login, R.id.et_password, "Init1234");
        login.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button declines binding. Idling the main looper lets the second prompt show
        // before it is fetched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the second prompt leads to SetPasswordActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SetPasswordActivity set = startNext(SetPasswordActivity.class);
        text(set, R.id.pwd_et, "New#2024");
        text(set, R.id.confirm_pwd_et, "New#2024");
        set.findViewById(R.id.confirm_btn).performClick();
        waitFor(set::isFinishing);
        assertEquals("New#2024", mServer.userRecord("cd456").get("password").getAsString());
        startNext(MainActivity.class);
    }

    @Test
    public void forgotPasswordSiteOfThePhone() throws Exception {
        // Built directly with no intent, so the screen starts at the phone step.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // no account has this phone
        text(forget, R.id.phone_et, "13600000000");
        forget.findViewById(R.id.next_btn).performClick();
        // An unknown phone gives this toast, and step two must stay GONE.
        waitFor(() -> "该账户不存在站点".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, forget.findViewById(R.id.step_two_layout).getVisibility());

        // ab123's phone has two sites: the site list opens and the picked one is used
        text(forget, R.id.phone_et, "13800001111");
        // The same screen is reused for a second lookup, this time with a phone that has two
        // sites.
        forget.findViewById(R.id.next_btn).performClick();
        // With two sites the app opens AllSiteActivity instead of going to step two.
        AllSiteActivity sites = startNext(AllSiteActivity.class);
        ListView list = sites.findViewById(R.id.country_lvcountry);
        // populateItems lays out the rows so that getItemAtPosition and performItemClick can act
        // on them.
        shadowOf(list).populateItems();
        // Finds 华东分部 by name, so the test does not depend on the order of the list.
        for (int i = 0; i < list.getCount(); i++) {
            if ("华东分部".equals(((SortModel) list.getItemAtPosition(i)).getName())) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The pick returns to the forget screen, which is still open and now shows step two with a
        // captcha for the chosen site.
        waitFor(() -> forget.findViewById(R.id.step_two_layout).getVisibility() == View.VISIBLE
                && hasBitmap(forget.findViewById(R.id.iv_image_code)));
        assertEquals("华东分部", ((TextView) forget.findViewById(R.id.tv_site)).getText().toString());
        text(forget, R.id.et_image_code, mServer.lastCaptcha("13800001111"));
        forget.findViewById(R.id.verification_code_btn).performClick();
        waitFor(() -> forget.msgId != null);
    }

    @Test
    public void passwordBreakingTheRuleIsRefused() throws Exception {
        // Starts SetPasswordActivity straight from an intent with mobile and unionId extras,
        // skipping the SMS steps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("mobile", PHONE).putExtra("unionId", "U100");
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        String rule = "数字、字母、符号6-20位,必须包含其中至少两种";
        // one kind only, too short, too long
        for (String pwd : new String[] {"abcdefgh", "12345678", "ab12", "abcdefghij1234567890k"}) {
            text(set, R.id.pwd_et, pwd);
            text(set, R.id.confirm_pwd_et, pwd);
            set.findViewById(R.id.confirm_btn).performClick();
            // The password is the assertion message, so a failure names the case that was
            // accepted.
            assertEquals(pwd, rule, ShadowToast.getTextOfLatestToast());
        }
        // A valid password whose confirmation differs in its last digit is refused with the
        // mismatch toast instead.
        text(set, R.id.pwd_et, "abc12345");
        text(set, R.id.confirm_pwd_et, "abc12346");
        set.findViewById(R.id.confirm_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // The pause gives any request that did go out time to reach mServer before the test checks
        // that ef789 still has Wang1234.
        Thread.sleep(300);
        assertEquals("Wang1234", mServer.userRecord("ef789").get("password").getAsString());
    }
}
