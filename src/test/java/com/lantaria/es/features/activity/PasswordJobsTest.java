package com.lantaria.es.features.activity;

import android.content.Intent;
import android.view.View;

import com.lantaria.es.R;
import com.lantaria.es.features.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Forgot password and set password, against the replacement server. */
public class PasswordJobsTest extends PhoneJobsBase {

    private static final String PHONE = "13900002222";

    @Test
    public void forgotPasswordThenLoginWithNewPassword() throws Exception {
        // ef789 tries an old password, then takes "forgot password" on the login screen
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.et_recognize_code, "ef");
        text(login, R.id.et_username, "789");
        text(login, R.id.et_password, "Old12345");
        login.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.tv_forget_passord).performClick();

        ForgetPasswordActivity forget = startNext(ForgetPasswordActivity.class);
        text(forget, R.id.phone_et, PHONE);
        forget.findViewById(R.id.next_btn).performClick();
        // one site: straight to step two with its captcha
        waitFor(() -> forget.findViewById(R.id.step_two_layout).getVisibility() == View.VISIBLE
                && hasBitmap(forget.findViewById(R.id.iv_image_code)));
        text(forget, R.id.et_image_code, mServer.lastCaptcha(PHONE));
        forget.findViewById(R.id.verification_code_btn).performClick();
        waitFor(() -> forget.msgId != null);
        text(forget, R.id.msg_code_et, mServer.lastSmsCode(PHONE));
        forget.findViewById(R.id.next_btn).performClick();

        SetPasswordActivity set = startNext(SetPasswordActivity.class);
        text(set, R.id.pwd_et, "New#2024");
        text(set, R.id.confirm_pwd_et, "New#2024");
        set.findViewById(R.id.confirm_btn).performClick();
        waitFor(set::isFinishing);
        assertEquals("New#2024", mServer.userRecord("ef789").get("password").getAsString());
        // the login screen logs in with the new password
        startNext(MainActivity.class);
    }

    @Test
    public void passwordBreakingTheRuleIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("mobile", PHONE).putExtra("unionId", "U100");
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        String rule = "数字、字母、符号6-20位,必须包含其中至少两种";
        // one kind only, too short, too long
        for (String pwd : new String[] {"abcdefgh", "12345678", "ab12", "abcdefghij1234567890k"}) {
            text(set, R.id.pwd_et, pwd);
            text(set, R.id.confirm_pwd_et, pwd);
            set.findViewById(R.id.confirm_btn).performClick();
            assertEquals(pwd, rule, ShadowToast.getTextOfLatestToast());
        }
        text(set, R.id.pwd_et, "abc12345");
        text(set, R.id.confirm_pwd_et, "abc12346");
        set.findViewById(R.id.confirm_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        Thread.sleep(300);
        assertEquals("Wang1234", mServer.userRecord("ef789").get("password").getAsString());
    }
}
