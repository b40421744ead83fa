/*
 * Screen for choosing a new password for the mobile and unionId passed in the intent. The confirm
 * button is enabled only while both password fields hold text. When tapped, the password is
 * trimmed, checked with isPwd and compared with the confirmation, then encrypted with AESCipher
 * and sent through VelbevioAPI.resetPassword. On success the plain password is posted on EventBus
 * inside a PassWordEven, and the screen closes.
 */
package com.lantaria.es.features.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.AESCipher;
import com.lantaria.es.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新密码
 */
public class SetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private Button confirm_btn;
    private EditText pwdEt;
    private EditText confirmPwdEt;
    /**
     * Read from the TYPE extra; it is 0 when the extra is absent.
     */
    private int Type;
    private String loginBgFileld;
    private String id;
    private String domainName;
    private String name;
    private String appType;

    @Override
    protected int getLayoutId() {
        return R.layout.actvity_set_password;
    }

    @Override
    protected void init(Bundle savedInstanceState, View v) {
        Toolbar mToolbar = findViewById(R.id.common_toolbar);

        mToolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        mobile = getIntent().getStringExtra("mobile");
        unionId = getIntent().getStringExtra("unionId");
        Type = getIntent().getIntExtra("TYPE", 0);
        loginBgFileld = getIntent().getStringExtra("loginBgFileld");
        id = getIntent().getStringExtra("id");
        domainName = getIntent().getStringExtra("domainName");
        name = getIntent().getStringExtra("name");
        appType = getIntent().getStringExtra("name");
        pwdEt = findViewById(R.id.pwd_et);
        pwdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                chackInfo();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmPwdEt = findViewById(R.id.confirm_pwd_et);
        confirmPwdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                chackInfo();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        confirm_btn = findViewById(R.id.confirm_btn);
        confirm_btn.setEnabled(false);
        confirm_btn.setOnClickListener(this);
        // Runs once at start so the button begins with the disabled background that matches the
        // empty fields.
        chackInfo();
    }

    // 验证码获取是否为空验证
    private void chackInfo() {
        Resources res = getResources();
        if (pwdEt.getText().toString().length() > 0
                && confirmPwdEt.getText().toString().length() > 0) {
            @SuppressWarnings("deprecation")
            Drawable btnDrawable = res
                    .getDrawable(R.drawable.regist_btn_select_bg);
            confirm_btn.setBackgroundDrawable(btnDrawable);

            confirm_btn.setEnabled(true);
        } else {
            @SuppressWarnings("deprecation")
            Drawable btnDrawable = res.getDrawable(R.drawable.regist_btn_bg);
            confirm_btn.setBackgroundDrawable(btnDrawable);

            confirm_btn.setEnabled(false);
        }
    }

    /**
     * Filled from intent extras in init and sent with the reset request to identify the account.
     */
    private String mobile;
    private String unionId;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            // 确定密码修改
            final String pwd = pwdEt.getText().toString().trim();
            String confirmPwd = confirmPwdEt.getText().toString().trim();

            // The checks run in order, and the first one that fails shows its toast and stops the
            // submit.
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入密码");
                return;
            }
            if (!isPwd(pwd)) {
                showToast("数字、字母、符号6-20位,必须包含其中至少两种");
                return;
            }
            if (TextUtils.isEmpty(confirmPwd)) {
                showToast("请再次输入密码");
                return;
            }
            if (!pwd.equals(confirmPwd)) {
                showToast("两次输入的密码不一致");
                return;
            }

            HttpParams params = new HttpParams();
            params.put("mobile", mobile);
            params.put("unionId", unionId);
            try {
                // If encryption throws any of the exceptions below, the exception is printed and
                // the request still goes out, without a newPassword parameter.
                params.put("newPassword",
                        AESCipher.encryptAES(pwd, "YOUR_AES_KEY_16B"));
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            VelbevioAPI.resetPassword(this, params, new DialogCallback<LzyResponse<Object>>(this) {

                @Override
                public void onSuccess(Response<LzyResponse<Object>> response) {
                    PassWordEven en = new PassWordEven();
                    // pwd is final so this callback can capture it. Listeners receive the trimmed
                    // plain text, not the encrypted value.
                    en.password = pwd;
                    EventBus.getDefault().post(en);
                    showToast("修改成功");
                    finish();
                }
            });
        }
    }

    /**
     * 数字、字母、符号两种组合6-20位
     */
    public static boolean isPwd(String input) {
        // Each lookahead demands one character from two of the three groups (letters, digits,
        // non-word symbols), which together force at least two groups to appear. Length is limited
        // to 6–20 by .{6,20}. Examples: "abcdef" fails the third lookahead, "123456" fails the
        // second, and "abc123" passes. An underscore counts toward the length but belongs to none
        // of the groups.
        String regex = "^(?=.*[a-zA-Z0-9].*)(?=.*[a-zA-Z\\W].*)(?=.*[0-9\\W].*).{6,20}$";
        return isMatch(regex, input);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        // Returns false for null or empty input before matching. Pattern.matches requires the
        // whole input to match, not just a part of it.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
