/*
 * Runs a two-step password reset flow. In step one the user enters a phone number. It is looked up
 * for its sites, and a single site, or one picked in AllSiteActivity, moves the screen to step
 * two. Step two shows an image captcha, sends an SMS code once the captcha is typed, runs a
 * 60-second resend countdown on a Handler, and validates the SMS code before opening
 * SetPasswordActivity. The fields step, type, unionId, msgId and expired_time carry the flow's
 * state between these callbacks. PassWordEven and RegistEven events close the screen.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chinaj.library.utils.HttpUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Base64Util;
import com.lantaria.es.R;
import com.lantaria.es.common.constants.ActivityRequestCode;
import com.lantaria.es.features.login.AllSiteActivity;
import com.lantaria.es.features.login.EventSiteSelect;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivImageCode;
    private EditText phoneEt, etImageCode, msgCodeEt;
    private Button nextBtn, verificationCodeBtn;
    private Toolbar commonToolbar;
    private RelativeLayout layoutBack;
    private TextView tvSite;
    /**
     * Current step: 0 shows the phone entry layout and 1 shows the captcha and SMS code layout.
     * The toolbar back action reads it to choose between returning to step one and closing.
     */
    private int step;
    private List<SiteBean> sites;
    /**
     * Tracks the same step as step but drives the next button: 0 runs the account lookup and 1
     * validates the entered codes.
     */
    private int type;
    /**
     * Site id set only by initSiteBean. It must be non-empty before an SMS code can be requested,
     * and it is passed on to the password screen.
     */
    private String unionId;

    private RelativeLayout layouImageCode;
    private TextView tvImageCode;

    private RelativeLayout layouPhoneCode;
    private TextView tvPhoneCode;

    private Handler mHandler = new Handler();
    private String mSession;

    /**
     * Seconds left on the SMS resend countdown. It is set to 60 just before each send request and
     * decremented once per second by runnable.
     */
    private int expired_time;

    /**
     * Id returned by the SMS send call. It is sent back with the typed code for validation and
     * passed on to SetPasswordActivity; it stays null until a send succeeds.
     */
    public String msgId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState, View parentView) {
        Toolbar commonToolbar = findViewById(R.id.common_toolbar);
        commonToolbar.setNavigationOnClickListener(v -> finish());

        tvSite = findViewById(R.id.tv_site);
        layouImageCode = findViewById(R.id.layou_image_code);
        tvImageCode = findViewById(R.id.tv_image_code);
        ivImageCode = findViewById(R.id.iv_image_code);

        phoneEt = findViewById(R.id.phone_et);

        etImageCode = findViewById(R.id.et_image_code);
        msgCodeEt = findViewById(R.id.msg_code_et);

        layouPhoneCode = findViewById(R.id.layou_phone_code);
        tvPhoneCode = findViewById(R.id.tv_phone_code);
        verificationCodeBtn = findViewById(R.id.verification_code_btn);

        tvSite.setOnClickListener(this);

        ivImageCode.setOnClickListener(this);
        verificationCodeBtn.setOnClickListener(this);

        // On step two, back returns to step one instead of closing
        commonToolbar.setNavigationOnClickListener(v -> {
            if (step == 1) {
                type = 0;
                findViewById(R.id.step_one_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.step_two_layout).setVisibility(View.GONE);

                // Both code fields are emptied, and re-entering step two through toCodeNext loads
                // a new image captcha.
                etImageCode.setText("");
                msgCodeEt.setText("");
                // Setting 1 makes the next tick of runnable decrement to 0 and call initVcode, so
                // a running countdown ends within a second and the send button is restored. With
                // no tick pending this has no effect.
                expired_time = 1;
                step = 0;
            } else {
                finish();
            }
        });

        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int cound, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chackInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextBtn.setEnabled(false);
    }

    /**
     * Toggles the next button only on whether the phone field has any text; the 11-character check
     * happens in onClick. The phone field's text watcher calls this on every change.
     */
    private void chackInfo() {
        Resources res = getResources();
        if (phoneEt.getText().toString().length() > 0) {
            Drawable btnBg = res.getDrawable(R.drawable.regist_btn_select_bg);
            nextBtn.setBackgroundDrawable(btnBg);
            nextBtn.setEnabled(true);
        } else {
            Drawable btnBg = res.getDrawable(R.drawable.regist_btn_bg);
            nextBtn.setBackgroundDrawable(btnBg);
            nextBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image_code:
                getImageVcode();
                break;
            case R.id.next_btn:
                // Step one: the trimmed number must be non-empty and exactly 11 characters before
                // its sites are looked up.
                if (type == 0) {
                    String phone = phoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入手机号码");
                        return;
                    }
                    if (phone.length() != 11) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    resetPasswordCheckUserBiz(phone);
                } else {
                    // Step two: both codes must be filled in, but only the SMS code, msgId and
                    // phone are sent for validation. The captcha text is checked here only for
                    // presence.
                    if (TextUtils.isEmpty(etImageCode.getText().toString().trim())) {
                        showToast("请输入验证码");
                        return;
                    }

                    if (TextUtils.isEmpty(msgCodeEt.getText().toString().trim())) {
                        showToast("请输入短信验证码");
                        return;
                    }
                    HttpParams params = new HttpParams();
                    params.put("msgId", msgId);
                    params.put("authCode", msgCodeEt.getText().toString().trim());
                    params.put("mobilePhoneNo", phoneEt.getText().toString().trim());
                    params.put("appType", "5");
                    // On success the user moves to SetPasswordActivity with the phone, unionId and
                    // msgId. This screen stays open until a PassWordEven or RegistEven arrives.
                    VelbevioAPI.validateRegistInfo(this, params, new DialogCallback<LzyResponse<Object>>(this) {
                        @Override
                        public void onSuccess(Response<LzyResponse<Object>> response) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, SetPasswordActivity.class);
                            intent.putExtra("mobile", phoneEt.getText().toString().trim());
                            intent.putExtra("unionId", unionId);
                            intent.putExtra("msgId", msgId);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.verification_code_btn:
                String vcode = etImageCode.getText().toString().trim();
                // The image captcha and a site are both required because both are sent with the
                // SMS request.
                if (TextUtils.isEmpty(vcode)) {
                    showToast("请输入图形验证码");
                    return;
                }

                if (TextUtils.isEmpty(unionId)) {
                    showToast("请选择站点");
                    return;
                }
                // The countdown length is set before the request so that the success callback can
                // show it at once.
                expired_time = 60;
                getMsgcode(vcode, unionId);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the sites tied to the number. One site goes straight to step two. Several open
     * AllSiteActivity with the list, and the chosen site comes back through eventBusSite. An empty
     * result shows a toast and stays on step one, and request errors go to HttpUtils.handleError.
     */
    private void resetPasswordCheckUserBiz(String accountNumber) {
        VelbevioAPI.queryUserType(accountNumber).subscribe(siteBeans -> {
            if (ObjectUtils.isNotEmpty(siteBeans)) {
                if (siteBeans.size() == 1) {
                    toCodeNext(siteBeans.get(0));
                } else {
                    Intent intent = new Intent(mContext, AllSiteActivity.class);
                    intent.putExtra("siteList", siteBeans);
                    ActivityUtils.startActivity(intent);
                }
            } else {
                showToast("该账户不存在站点");
            }
        }, throwable -> HttpUtils.handleError(throwable));
    }

    /**
     * Moves to step two for the given site. It loads a new image captcha, swaps the layouts and
     * sets step and type to 1. It then stores the site and locks the site field by disabling it
     * and removing its drawables.
     */
    private void toCodeNext(SiteBean bean) {
        getImageVcode();
        step = 1;
        findViewById(R.id.step_one_layout).setVisibility(View.GONE);
        findViewById(R.id.step_two_layout).setVisibility(View.VISIBLE);
        type = 1;
        initSiteBean(bean);
        tvSite.setEnabled(false);
        tvSite.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Requests an image captcha for the untrimmed phone text. The response info is a Base64 string
     * decoded into the shown Bitmap. Called on entering step two, on tapping the image, and after
     * a failed SMS send.
     */
    private void getImageVcode() {
        HttpParams params = new HttpParams();
        params.put("mobile", phoneEt.getText().toString());
        VelbevioAPI.vcode(this, params, new DialogCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                Bitmap bitmap = Base64Util.stringtoBitmap(response.body().info.toString());
                ivImageCode.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Sends phone, site and typed captcha. On success it stores msgId, makes the button
     * unclickable, shows the seconds and posts the first tick one second later. On error it
     * fetches a new image captcha, so a retry needs the new one.
     */
    private void getMsgcode(String vcode, String unionId) {
        HttpParams params = new HttpParams();
        params.put("mobile", phoneEt.getText().toString().trim());
        params.put("unionId", unionId);
        params.put("vcode", vcode);
        VelbevioAPI.resetPasswordSendPhoneCode(this, params, new DialogCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                msgId = response.body().info.toString();
                verificationCodeBtn.setClickable(false);
                verificationCodeBtn.setText(expired_time + "秒");
                mHandler.postDelayed(runnable, 1000);
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
                getImageVcode();
            }
        });
    }

    /**
     * Countdown tick on mHandler. Starting at 60, the button reads 60, then 59 after one second,
     * and so on. On the 60th tick the value reaches 0, and initVcode makes the button clickable
     * again instead of posting another tick.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            expired_time--;
            verificationCodeBtn.setText(expired_time + "秒");
            if (expired_time == 0) {
                initVcode();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private void initVcode() {
        verificationCodeBtn.setClickable(true);
        verificationCodeBtn.setText("发送验证码");
    }

    /**
     * Other path for a chosen site: with RESULT_OK and SITE_CODE, the parcelable under
     * extra:site_item replaces the shown site and unionId without changing the step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ActivityRequestCode.SITE_CODE) {
            SiteBean bean = data.getParcelableExtra("extra:site_item");
            initSiteBean(bean);
        }
    }

    private void initSiteBean(SiteBean bean) {
        tvSite.setText(bean.name);
        unionId = bean.unionId;
    }

    /**
     * Closes this screen once a PassWordEven is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setpwdSuc(PassWordEven passWordEven) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so that runnable no longer updates the button after
        // destruction.
        mHandler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen whenever a RegistEven is posted, whatever its fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(RegistEven event) {
        finish();
    }

    /**
     * Receives the site chosen in AllSiteActivity. Only its name and unionId are copied into a new
     * SiteBean before entering step two.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusSite(EventSiteSelect event) {
        SiteBean bean = new SiteBean();
        bean.setName(event.name);
        bean.setUnionId(event.unionId);
        toCodeNext(bean);
    }
}
