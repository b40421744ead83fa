/*
 * Takes a phone number and, after checks, opens RegisterGetPhoneCodeActivity to continue either
 * registration or phone unbinding. The un_bing_phone extra picks the mode: when set, the title
 * changes and the number goes to SxgxApi.checkPhoneEquals; otherwise VelbevioAPI.checkMobile
 * checks it with the site. unionId and userName are read once from the launching intent and
 * forwarded as they are. A RegistEven with isActive 1 closes the screen.
 */
package com.lantaria.es.features.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinaj.library.widget.ClearEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.lantaria.es.R;
import com.lantaria.es.common.SxgxApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText et_phone;
    private Button btn_net;
    /**
     * Both come from the launch intent, and a null unionId blocks the next step.
     */
    private String unionId, userName;
    /**
     * True when the screen is launched with the un_bing_phone extra for phone unbinding.
     */
    private boolean binded;
    private TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState, View parentView) {
        unionId = getIntent().getStringExtra("unionId");
        userName = getIntent().getStringExtra("userName");
        binded = getIntent().getBooleanExtra("un_bing_phone", false);

        Toolbar commonToolbar = findViewById(R.id.common_toolbar);
        commonToolbar.setNavigationOnClickListener(v -> finish());

        tvTitle = findViewById(R.id.tv_title);

        et_phone = findViewById(R.id.ed_phone);
        btn_net = findViewById(R.id.btn_net);
        // Sets the starting button background; the text watcher calls checkInfo again on each
        // change.
        checkInfo();
        btn_net.setOnClickListener(this);
        if (binded) {
            tvTitle.setText("手机解绑");
        }
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int cound, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_net.setEnabled(false);
        findViewById(R.id.btn_net).setOnClickListener(this);
    }

    /**
     * Enables the next button whenever the phone field is non-empty; the length is checked only on
     * click.
     */
    private void checkInfo() {
        Resources res = getResources();
        if (et_phone.getText().toString().length() > 0) {
            Drawable btnBg = res.getDrawable(R.drawable.regist_btn_select_bg);
            btn_net.setBackgroundDrawable(btnBg);
            btn_net.setEnabled(true);
        } else {
            Drawable btnBg = res.getDrawable(R.drawable.regist_btn_bg);
            btn_net.setBackgroundDrawable(btnBg);
            btn_net.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_net) {
            String phone = et_phone.getText().toString();
            // The site is checked first, so with no site and a short number only the site toast
            // shows. A 10-digit number with a site set gets the phone-number toast.
            if (unionId == null || phone.length() != 11) {
                if (unionId == null) {
                    showToast("请选择站点");
                    return;
                }
                if (phone.length() != 11) {
                    showToast("请输入正确的手机号");
                    return;
                }
            } else {
                if (binded) {
                    // Unbind path: the code screen opens only on a successful check and carries
                    // un_bing_phone to keep the unbinding mode. Errors go to an empty handler and
                    // leave the user on this screen.
                    SxgxApi.checkPhoneEquals(phone).subscribe(resultBeans -> {
                        Intent intent = new Intent(RegisterActivity.this, RegisterGetPhoneCodeActivity.class);
                        intent.putExtra("PHONE", phone);
                        intent.putExtra("unionId", unionId);
                        intent.putExtra("userName", userName);
                        intent.putExtra("un_bing_phone", true);
                        startActivity(intent);
                    }, throwable -> {
                    });
                } else {
                    checkMobile(et_phone.getText().toString());
                }
            }
        }
    }

    /**
     * Registration path: sends mobile and unionId. On success it opens the code screen without the
     * unbinding flag, reading the phone text again at that moment.
     */
    private void checkMobile(String mobile) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("unionId", unionId);
        VelbevioAPI.checkMobile(this, params, new DialogCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                Intent intent = new Intent(RegisterActivity.this, RegisterGetPhoneCodeActivity.class);
                intent.putExtra("PHONE", et_phone.getText().toString());
                intent.putExtra("unionId", unionId);
                intent.putExtra("userName", userName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only an isActive value of 1 closes this screen; any other value leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(RegistEven registEven) {
        if (registEven.isActive == 1) {
            finish();
        }
    }
}
