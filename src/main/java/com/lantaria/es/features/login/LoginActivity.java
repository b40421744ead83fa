/*
 * Runs the login screen. It pre-fills the recognition code and work number from SharedPreferences,
 * and it enables the confirm button only while all three fields are non-empty. On confirm it runs
 * a version check before passing the credentials to the presenter. The presenter's results come
 * back through EventBus handlers and promptUserBindPhone, which open dialogs leading to a password
 * change, phone binding or a direct login with the typed password. Those dialogs read the
 * presenter's site list as shared state and take the first site's unionId. The screen also toggles
 * password visibility, needs a double back press to exit, labels the current server on each resume
 * and opens BackDoorActivity on a long press.
 */
package com.lantaria.es.features.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.bean.VersionBean;
import com.chinaj.library.mvp.BaseMvpActivity;
import com.chinaj.library.utils.GsonUtil;
import com.chinaj.library.utils.log.LogUtil;
import com.chinaj.library.utils.update.UpdateUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.OkGo;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Version;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.PushEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.lantaria.es.App;
import com.lantaria.es.R;
import com.lantaria.es.features.activity.BackDoorActivity;
import com.lantaria.es.features.activity.ForgetPasswordActivity;
import com.lantaria.es.features.activity.RegisterActivity;
import com.lantaria.es.features.activity.SetPasswordActivity;
import com.lantaria.es.features.login.contract.LoginContract;
import com.lantaria.es.features.login.presenter.LoginPresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseMvpActivity<LoginContract.View, LoginContract.Presenter> implements View.OnClickListener, LoginContract.View {
    private ImageView imgvBg, imgvShowOrHide, loginpasswordIv, loginphoneIv, imgvLogo;
    private TextView tvVersionType, tvWelcomeLogin;
    private EditText etUsername, etPassword;
    private Button btnConfirm;
    /**
     * True while the password is shown as plain text. It starts false to match the masked input
     * type set in initView.
     */
    private boolean isShow = false;
    private String mainUrl = "";
    /**
     * Time of the previous back press in milliseconds. Starting at 0 means the first press can
     * never count as the second one.
     */
    private long mLastClickBackTime = 0;
    private String pushName;
    private EditText mEtRecongnizeCode;

    @Override
    protected boolean isHideStatusBar() {
        return true;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public void login() {

    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initVariable() {
    }

    @Override
    public void initView() {
        OkGo.getInstance().getOkHttpClient().cache();
        tvWelcomeLogin = findViewById(R.id.tv_welcome_login);
        imgvBg = findViewById(R.id.imgv_bg);
        imgvShowOrHide = findViewById(R.id.imgv_showOrHide);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        // The password starts masked. passwordShowOrHide switches between this input type and
        // plain text.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvVersionType = findViewById(R.id.tv_version_type);
        mEtRecongnizeCode = findViewById(R.id.et_recognize_code);

        findViewById(R.id.layou_see).setOnClickListener(this);
        findViewById(R.id.tv_forget_passord).setOnClickListener(this);
        // Saved values are set before the text-change streams are subscribed, so these setText
        // calls do not run checkInfo. The explicit checkInfo call at the end of initView sets the
        // button state for them instead.
        String name = SPUtils.getInstance().getString("login_name");
        String recognizeNo = SPUtils.getInstance().getString("recognizeNo");
        if(ObjectUtils.isNotEmpty(recognizeNo)){
            mEtRecongnizeCode.setText(recognizeNo);
        }
        if (!TextUtils.isEmpty(name)) {
            etUsername.setText(name);
        }
        // skipInitialValue drops the value each stream emits on subscribe. After that, every edit
        // in any of the three fields reruns checkInfo.
        RxTextView.textChanges(mEtRecongnizeCode).skipInitialValue().doOnNext(c -> {
            checkInfo();
        }).subscribe();
        RxTextView.textChanges(etUsername).skipInitialValue().doOnNext(c -> {
            checkInfo();
        }).subscribe();
        RxTextView.textChanges(etPassword).skipInitialValue().doOnNext(c -> {
            checkInfo();
        }).subscribe();

        // throttleFirst lets the first tap through and drops further taps for one second, so rapid
        // taps start only one version check and login.
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS).doOnNext(v -> {
                    String un = etUsername.getText().toString().trim();
                    String pas = etPassword.getText().toString().trim();
                    String code = mEtRecongnizeCode.getText().toString().trim();
                    // The fields are checked in the order code, work number, password. The first
                    // empty one shows a toast and ends this click.
                    if (ObjectUtils.isEmpty(code)) {
                        ToastUtils.showShort("请输入识别码");
                        return;
                    }

                    if (ObjectUtils.isEmpty(un)) {
                        ToastUtils.showShort("请输入工号");
                        return;
                    }

                    if (ObjectUtils.isEmpty(pas)) {
                        ToastUtils.showShort("请输入密码！");
                        return;
                    }
                    //获取当前版本号
                    showLoadingDialog();
                    // The version check runs before any login attempt. Its callback parses the
                    // response into LzyResponse<Version>. On success the callback returns a
                    // VersionBean built from it; on failure it returns null after starting the
                    // login itself.
                    UpdateUtils.getInstance().checkUpdate(ApiUrl.getVERSION(), "sxgx", "5", true, versionResult -> {
                        LogUtil.d(TAG, "检查更新 = " + versionResult);
                        LzyResponse<Version> response = GsonUtil.parse(versionResult, new TypeToken<LzyResponse<Version>>() {
                        }.getType());
                        if (response.success) {
                            Version data = response.info;
                            VersionBean versionBean = new VersionBean();
                            versionBean.setNewVersion(data.lastVersion);
                            // Forced only when the server minimum exceeds the installed version
                            // code. For example, minVersion 12 with installed code 10 forces an
                            // update, while minVersion 10 with code 10 does not.
                            versionBean.setIsForceUpdate(data.minVersion > AppUtils.getAppVersionCode());
                            versionBean.setUpdateUrl(data.updateUrl);
                            versionBean.setUpdateLog(data.updateContext);
                            return versionBean;
                        } else {
                            LogUtil.d(TAG, versionResult);
                            // An unsuccessful response is logged and login goes ahead directly
                            // with the typed code, work number and password.
                            getPresenter().checkUserAndLogin(code, un, pas, null);
                            return null;
                        }
                    }, throwable -> {
                        // A thrown error also falls through to login, so a failed version check
                        // does not block sign-in.
                        getPresenter().checkUserAndLogin(code, un, pas, null);

                    });
                }
        ).subscribe();
        // Sets the initial button state for the pre-filled fields, because the text streams skip
        // their initial values.
        checkInfo();
        // A long press on the welcome text opens the server switch.
        tvWelcomeLogin.setOnLongClickListener(v -> {
            ActivityUtils.startActivity(BackDoorActivity.class);
            return true;
        });
    }

    /**
     * Enables the button and uses the selected background only when all three trimmed fields are
     * non-empty; otherwise it disables the button. Whitespace-only input such as "  " trims to ""
     * and counts as empty.
     */
    private void checkInfo() {
        Resources resource = getResources();
        String un = etUsername.getText().toString().trim();
        String pas = etPassword.getText().toString().trim();
        String code = mEtRecongnizeCode.getText().toString().trim();
        if (ObjectUtils.isNotEmpty(un) && ObjectUtils.isNotEmpty(pas) && ObjectUtils.isNotEmpty(code)) {
            Drawable drawable = resource.getDrawable(R.drawable.regist_btn_select_bg);
            btnConfirm.setBackgroundDrawable(drawable);
            btnConfirm.setEnabled(true);
        } else {
            Drawable drawable = resource.getDrawable(R.drawable.regist_btn_bg);
            btnConfirm.setBackgroundDrawable(drawable);
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the visibility toggle area and the forgot-password text are registered with this
        // listener in initView.
        switch (v.getId()) {
            case R.id.layou_see:
                passwordShowOrHide();
                break;
            case R.id.tv_forget_passord:
                ActivityUtils.startActivity(ForgetPasswordActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * The first tap shows the password as plain text, the next masks it again. isShow is flipped
     * only after the input type has changed.
     */
    private void passwordShowOrHide() {
        if (!isShow) {
            imgvShowOrHide.setImageResource(R.mipmap.eyenosee);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            imgvShowOrHide.setImageResource(R.mipmap.eyesee);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        isShow = !isShow;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the server label on every resume, so a server change made on another screen
        // shows up on return.
        changeVersionView();
    }

    @NonNull
    @Override
    public LoginContract.Presenter createPresenter() {
        return new LoginPresenter();
    }

    private void changeVersionView() {
        // The first listed base URL shows an empty label and three other hosts show one letter
        // each. Any base URL not listed here shows "l".
        switch (ApiUrl.BASE_URL) {
            case "http://www.server.example/":
                tvVersionType.setText("");
                break;
            case "http://d.server.example/":
                tvVersionType.setText("d");
                break;
            case "http://b.server.example/":
                tvVersionType.setText("b");
                break;
            case "http://t.server.example/":
                tvVersionType.setText("t");
                break;
            default:
                tvVersionType.setText("l");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key exits only when pressed twice within 2000 ms. For example, presses at 10000
        // and 11500 differ by 1500, so the app exits; presses at 10000 and 12500 differ by 2500,
        // so only the toast shows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastClickBackTime < 2000) {
                super.onBackPressed();
                App.getInstance().exitApplication();
            } else {
                ToastUtils.showShort("再按一次退出应用");
            }
            // Updated on every back press, so each press starts a new two-second window.
            mLastClickBackTime = currentTime;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to a RegistEven with dialogs. isActive 1 offers a password change and 0 offers phone
     * binding first. Any other value only hides the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isActive(RegistEven active) {
        KeyboardUtils.hideSoftInput(etUsername);
        if (active.isActive == 1) {
            new AlertDialog.Builder(this)
                    .setTitle("是否修改密码？")
                    .setNegativeButton("暂不修改", (dialog, which) -> {
                        dialog.dismiss();
                        // Declining the change logs in with the password currently in the field.
                        getPresenter().login(etPassword.getText().toString());
                    })
                    .setPositiveButton("立即修改", (dialog, which) -> {
                        dialog.dismiss();
                        // Needs at least one site in the presenter's list, because the first
                        // site's unionId is passed to the next screen.
                        List<SiteBean> sites = getPresenter().getSites();
                        Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
                        intent.putExtra("unionId", sites.get(0).unionId);
                        intent.putExtra("mobile", mEtRecongnizeCode.getText().toString() + etUsername.getText().toString());
                        startActivity(intent);
                    }).show().setCanceledOnTouchOutside(false);
        } else if (active.isActive == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("是否绑定手机号？")
                    .setMessage("绑定手机号成功后：\n登录方式增加手机号登录；\n找回密码可通过手机号找回。")
                    .setNegativeButton("暂不绑定", (dialog, which) -> {
                        dialog.dismiss();
                        new AlertDialog.Builder(this)
                                .setTitle("是否修改密码")
                                .setNegativeButton("暂不修改", (dialog1, which1) -> {
                                    dialog1.dismiss();
                                    getPresenter().login(etPassword.getText().toString());
                                }).setPositiveButton("立即修改", (dialog1, which1) -> {
                            dialog1.dismiss();
                            Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
                            intent.putExtra("unionId", getPresenter().getSites().get(0).unionId);
                            intent.putExtra("mobile", mEtRecongnizeCode.getText().toString() + etUsername.getText().toString());
                            startActivity(intent);

                        }).show().setCanceledOnTouchOutside(false);
                    })
                    .setPositiveButton("立即绑定", (dialog, which) -> {
                        dialog.dismiss();
                        // Binding goes to RegisterActivity with the first site's unionId and the
                        // joined code and work number as userName.
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("unionId", getPresenter().getSites().get(0).unionId);
                        intent.putExtra("userName", mEtRecongnizeCode.getText().toString() + etUsername.getText().toString());
                        startActivity(intent);
                    }).show();

        }
    }

    /**
     * Puts the password from a PassWordEven into the password field, then logs in with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rePassword(PassWordEven active) {
        etPassword.setText(active.password);
        if (getPresenter().getSites().isEmpty()) {
            // no account checked yet (forgot password straight from this screen): check the typed one
            getPresenter().checkUserAndLogin(mEtRecongnizeCode.getText().toString(), etUsername.getText().toString(), active.password, null);
        } else {
            // A site list is already present, so the new password goes straight to login without
            // checking the user again.
            getPresenter().login(active.password);
        }
    }

    /**
     * Keeps the user name carried by a PushEven in pushName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushEven(PushEven user) {
        pushName = user.userName;
    }

    /**
     * Same two-step dialog flow as a RegistEven with isActive 0, but the unionId comes from the
     * list passed in rather than from the presenter.
     */
    @Override
    public void promptUserBindPhone(List<SiteBean> data) {

        new AlertDialog.Builder(this)
                .setTitle("是否绑定手机号？")
                .setMessage("绑定手机号成功后：\n登录方式增加手机号登录；\n找回密码可通过手机号找回。")
                .setNegativeButton("暂不绑定", (dialog, which) -> {
                    dialog.dismiss();
                    new AlertDialog.Builder(this)
                            .setTitle("是否修改密码？")
                            .setNegativeButton("暂不修改", (dialog1, which1) -> {
                                dialog1.dismiss();
                                getPresenter().login(etPassword.getText().toString());

                            })
                            .setPositiveButton("立即修改", (dialog1, which1) -> {
                                dialog1.dismiss();
                                Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
                                intent.putExtra("unionId", data.get(0).unionId);
                                // The mobile and userName extras here join the recognition code
                                // and the work number. For example, code "ab" and number "123"
                                // give "ab123".
                                intent.putExtra("mobile", mEtRecongnizeCode.getText().toString() + etUsername.getText().toString());
                                startActivity(intent);

                            }).show().setCanceledOnTouchOutside(false);
                })
                .setPositiveButton("立即绑定", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("unionId", data.get(0).unionId);
                    intent.putExtra("userName", mEtRecongnizeCode.getText().toString() + etUsername.getText().toString());
                    startActivity(intent);
                }).show();
    }

    /**
     * A site selection event re-runs the check with only the chosen site's unionId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusSiteSelect(EventSiteSelect active) {
        getPresenter().checkUserAndLogin(active.unionId);
    }
}
