/*
 * Shows the stored phone number with its middle digits hidden. On a button press it opens
 * RegisterActivity in phone-unbinding mode. The site id, account and phone are all read from the
 * SharedPreferences file LOOK, and the first two are passed on as extras.
 */
package com.lantaria.es.features.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.mvp.BaseMvpActivity;
import com.lantaria.es.R;
import com.lantaria.es.features.activity.mvp.contract.PhoneDetachedContract;
import com.lantaria.es.features.activity.mvp.presenter.PhoneDetachedPresenter;

public class PhoneDetachedActivity extends BaseMvpActivity<PhoneDetachedContract.View, PhoneDetachedPresenter>
        implements PhoneDetachedContract.View {

    TextView mTvPhone;
    Button mBtnDetachPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detached_phone;
    }

    @Override
    public void initView() {
        mTvPhone = findViewById(R.id.tv_phone_num);
        mBtnDetachPhone = findViewById(R.id.btn_detached_phone);
        mBtnDetachPhone.setOnClickListener(view -> {
            // Missing unionId or account values fall back to empty strings, which are forwarded as
            // they are.
            SharedPreferences preferences = this.getSharedPreferences("LOOK", MODE_PRIVATE);
            String unionId = preferences.getString("unionId", "");
            String account = preferences.getString("account", "");
            Intent intent = new Intent();
            intent.setClass(this, RegisterActivity.class);
            // This flag makes RegisterActivity show its unbinding title and take the
            // phone-equality check instead of the mobile check.
            intent.putExtra("un_bing_phone", true);
            intent.putExtra("unionId", unionId);
            intent.putExtra("userName", account);
            ActivityUtils.startActivity(intent);
        });
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initData() {
        SPUtils spUtils = SPUtils.getInstance("LOOK");
        // Mask the middle four digits of the phone number
        String phone = spUtils.getString("phone_code").replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
        mTvPhone.setText(phone);
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @NonNull
    @Override
    public PhoneDetachedPresenter createPresenter() {
        return new PhoneDetachedPresenter();
    }
}
