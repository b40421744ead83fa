/*
 * Screen where the user types an image captcha and an SMS code for the phone number passed in the
 * intent, then either binds that phone to an account or, when the "un_bing_phone" extra is true,
 * unbinds it. On start it fetches the captcha image. Sending the SMS code needs the typed captcha
 * and stores the returned msgId, which the later bind or unbind request sends together with the
 * typed SMS code. A Handler-driven countdown keeps the send button unclickable for 60 seconds, and
 * the submit button is enabled only while both code fields hold text. Every call to finish posts a
 * RegistEven carrying isActive, which becomes 1 only after a successful bind.
 */
package com.lantaria.es.features.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.BindingPhoneEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Base64Util;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.lantaria.es.R;
import com.lantaria.es.common.SxgxApi;

import org.greenrobot.eventbus.EventBus;

/**
 * 通过手机号获取验证码界面
 */

public class RegisterGetPhoneCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgv_code;
    private Button btn_send_code, btn_regist;
    private EditText et_phone_code, et_image_code;
    /**
     * Seconds left in the resend countdown. The runnable decrements it once per second, and
     * initVcode puts it back to 60.
     */
    private int expired_time = 60;
    /**
     * Stays null until sendCode succeeds. Both the unbind call and the bind request send it
     * alongside the typed SMS code.
     */
    public String msgId;
    /**
     * Created on the main thread with the activity, so each countdown tick posted through it
     * updates the button on the UI thread.
     */
    private Handler mHandler = new Handler();
    private TextView tvTitle;
    // 手机号
    private String phone;
    private String mUrl;
    private String unionId;
    private String userName;
    private String session;
    /**
     * Read from the "un_bing_phone" extra. When true, the submit button runs the unbind call
     * instead of the bind request, and the screen is relabelled.
     */
    private boolean binded;
    /**
     * Sent to listeners in finish(). It stays 0 unless the bind request succeeds.
     */
    private int isActive;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_getphonecode;
    }

    @Override
    protected void init(Bundle savedInstanceState, View v) {
        Toolbar mToolbar = findViewById(R.id.common_toolbar);

        mToolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        imgv_code = findViewById(R.id.imgv_code);
        et_phone_code = findViewById(R.id.et_phone_code);
        et_image_code = findViewById(R.id.et_image_code);

        btn_send_code = findViewById(R.id.btn_send_code);
        btn_regist = findViewById(R.id.btn_regist);
        // Starts disabled; chackInfo enables it once both code fields hold text.
        btn_regist.setEnabled(false);

        tvTitle = findViewById(R.id.tv_title);
        phone = getIntent().getStringExtra("PHONE");
        unionId = getIntent().getStringExtra("unionId");
        userName = getIntent().getStringExtra("userName");
        binded = getIntent().getBooleanExtra("un_bing_phone", false);
        if (binded) {
            btn_regist.setText("解除绑定");
            tvTitle.setText("手机解绑");
        }
        // Both watchers rerun chackInfo on every edit, so the submit button always reflects the
        // current contents of the two fields.
        et_image_code.addTextChangedListener(new TextWatcher() {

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

        et_phone_code.addTextChangedListener(new TextWatcher() {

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

        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.layou_image_code).setOnClickListener(this);
        findViewById(R.id.btn_send_code).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);
        // Fetches the first captcha right away. phone must already be read from the intent here,
        // because it is sent as the mobile parameter.
        getImageVcode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                finish();
                break;
            // Tapping the captcha area fetches a fresh image.
            case R.id.layou_image_code:
                getImageVcode();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
            case R.id.btn_regist:
                validateRegistInfo();
                break;
            case R.id.tv_agree:
                Intent i = new Intent(this, FeedBackActvity.class);
                // The agreement page address is kept in mUrl and handed to FeedBackActvity through
                // the extra:url extra.
                mUrl = "http://app.example/weixin/appRh/user/register/registerAgreement.htm?siteId=16842960";
                i.putExtra("extra:hide_title", false);
                i.putExtra("extra:url", mUrl);
                startActivity(i);
                break;
        }
    }

    /**
     * 获取图片验证码
     */
    private void getImageVcode() {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        VelbevioAPI.vcode(this, params, new DialogCallback<LzyResponse<Object>>() {

            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                // The image arrives in the response's info field; it is turned into a string with
                // GsonUtil.toJson and then decoded into a bitmap by Base64Util.
                Bitmap bitmap = Base64Util.stringtoBitmap(GsonUtil
                        .toJson(response.body().info));
                imgv_code.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
                // shows the error; a tap on the picture (layou_image_code) asks again
            }
        });
    }

    /**
     * 发送手机验证码
     */
    private void sendCode() {
        // No request is made without a captcha, because the typed captcha is sent as the vcode
        // parameter.
        if (et_image_code.length() < 1) {
            showToast("请输入图形验证码");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("vcode", et_image_code.getText().toString());
        params.put("unionId", unionId);
        VelbevioAPI.sendPhoneCode(this, params,
                new DialogCallback<LzyResponse<Object>>(RegisterGetPhoneCodeActivity.this) {

                    @Override
                    public void onSuccess(
                            Response<LzyResponse<Object>> response) {
                        // The id returned here is what validateRegistInfo later pairs with the SMS
                        // code.
                        msgId = response.body().info.toString();
                        btn_send_code.setClickable(false);
                        btn_send_code.setText(expired_time + "秒");
                        // The label shows "60秒" immediately, and the first tick runs one second
                        // later.
                        mHandler.postDelayed(runnable, 1000);
                    }
                });
    }

    /**
     * 验证短信验证码,绑定或解绑手机
     */
    private void validateRegistInfo() {
        // Only the SMS code is required at this step; the captcha field is not checked again.
        if (et_phone_code.getText().toString().length() < 1) {
            showToast("请输入短信验证码");
            return;
        }

        if (binded) {
            // On success it shows a toast and opens SettingActivity. The error consumer does
            // nothing.
            SxgxApi.unBindMobile(msgId, et_phone_code.getText().toString()).subscribe(s -> {
                ToastUtils.showShort("操作成功");
                ActivityUtils.startActivity(SettingActivity.class);
            }, throwable -> {
            });
            return;
        }

        HttpParams params = new HttpParams();
        params.put("msgId", msgId);
        params.put("authCode", et_phone_code.getText().toString());
        params.put("mobilePhoneNo", phone);
        params.put("account", userName);
        params.put("unionId", unionId);
        // The host is read from SPUtils under "zyj_url" each time this runs, and the params are
        // sent as multipart form parts.
        OkGo.<LzyResponse<Object>>post("http://" + SPUtils.getInstance().getString("zyj_url") + "/app/h5/home/bindMobile.json")
                .isMultipart(true)
                .params(params)
                .execute(new DialogCallback<LzyResponse<Object>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        ToastUtils.showLong("操作成功");
                        // Must be set before finish(), because finish() copies isActive into the
                        // RegistEven it posts.
                        isActive = 1;
                        // SettingActivity has a main-thread subscriber for this event.
                        EventBus.getDefault().post(new BindingPhoneEven());
                        finish();
                    }
                });
    }

    /**
     * Restores the send button once the countdown reaches zero, so another code can be requested.
     */
    private void initVcode() {
        expired_time = 60;
        btn_send_code.setClickable(true);
        btn_send_code.setText("发送验证码");
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Trace: starting from 60, the first tick shows "59秒". The sixtieth tick reaches 0,
            // briefly sets "0秒", then initVcode replaces that with "发送验证码" and no further tick is
            // posted.
            expired_time--;
            btn_send_code.setText(expired_time + "秒");
            if (expired_time == 0) {
                initVcode();
                return;
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    // 验证码获取是否为空验证
    private void chackInfo() {
        // Each call swaps both the background and the enabled state together, so the button's look
        // always matches whether it can be tapped.
        Resources res = getResources();
        if (et_phone_code.getText().toString().length() > 0
                && et_image_code.getText().toString().length() > 0) {
            @SuppressWarnings("deprecation")
            Drawable btnDrawable = res
                    .getDrawable(R.drawable.regist_btn_select_bg);
            btn_regist.setBackgroundDrawable(btnDrawable);

            btn_regist.setEnabled(true);
        } else {
            @SuppressWarnings("deprecation")
            Drawable btnDrawable = res.getDrawable(R.drawable.regist_btn_bg);
            btn_regist.setBackgroundDrawable(btnDrawable);

            btn_regist.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable cannot touch the button after the activity is
        // destroyed.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void finish() {
        // The RegistEven is posted on every path that calls finish, including the toolbar arrow,
        // tv_login and a successful bind, so listeners always learn the outcome.
        super.finish();
        RegistEven en = new RegistEven();
        en.isActive = isActive;
        EventBus.getDefault().post(en);
    }
}
