/*
 * Settings screen that loads the user's upload setting from the server into a checkbox, sends each
 * toggle back to the server, and mirrors the server's reply into DaoPrefs' wifi flag. The
 * phone-binding row looks up the bind state using the unionId and account stored in the "LOOK"
 * preferences. If the phone is bound, it saves the number and opens PhoneDetachedActivity;
 * otherwise it opens RegisterActivity with those ids. mShowingStoredSet stops the initial load
 * from triggering an update request. The activity also subscribes to BindingPhoneEven on the main
 * thread.
 */
package com.lantaria.es.features.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.BindingPhoneEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.lantaria.es.R;
import com.lantaria.es.common.SxgxApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    public static final String BIND = "1";
    public static final String UN_BIND = "0";
    private CheckBox settingCb;
    // true while the stored setting is first shown, so that showing it sends no update
    private boolean mShowingStoredSet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState, View v) {
        settingCb = findViewById(R.id.setting_cb);
        Toolbar mToolbar = findViewById(R.id.common_toolbar);
        mToolbar.setNavigationOnClickListener(v1 -> {
            finish();
        });

        settingCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Returns early while the stored value is being shown, so setChecked during loading
            // sends nothing.
            if (mShowingStoredSet) {
                return;
            }
            HttpParams hparams = new HttpParams();
            hparams.put("appToken", SPUtils.getInstance().getString("token"));
            if (isChecked) {
                // A checked box is sent as uploadSet 1 and an unchecked box as 2.
                hparams.put("uploadSet", 1);
                VelbevioAPI.updateUserUploadSet(SettingActivity.this, hparams, new DialogCallback<LzyResponse<Object>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        String resp = GsonUtil.toJson(response.body().info);
                        try {
                            JSONObject mJSONObject = new JSONObject(resp);
                            String uploadSet = mJSONObject.optString("uploadSet");

                            // An empty or missing uploadSet leaves both the box and DaoPrefs
                            // untouched. Any value other than "1", for example "2", counts as off.
                            if (!TextUtils.isEmpty(uploadSet)) {
                                if (uploadSet.equals("1")) {
                                    // setChecked notifies the listener only when the state
                                    // actually changes. A reply that matches the tap changes
                                    // nothing, while a differing reply flips the box and runs this
                                    // listener again.
                                    settingCb.setChecked(true);
                                    DaoPrefs.getInstance().setIsWifi(true);
                                } else {
                                    settingCb.setChecked(false);
                                    DaoPrefs.getInstance().setIsWifi(false);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                hparams.put("uploadSet", 2);
                VelbevioAPI.updateUserUploadSet(SettingActivity.this, hparams, new DialogCallback<LzyResponse<Object>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        String resp = GsonUtil.toJson(response.body().info);
                        try {
                            JSONObject mJSONObject = new JSONObject(resp);
                            String uploadSet = mJSONObject.optString("uploadSet");

                            if (!TextUtils.isEmpty(uploadSet)) {
                                if (uploadSet.equals("1")) {
                                    settingCb.setChecked(true);
                                    DaoPrefs.getInstance().setIsWifi(true);
                                } else {
                                    settingCb.setChecked(false);
                                    DaoPrefs.getInstance().setIsWifi(false);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }


        });

        findViewById(R.id.about_layout).setOnClickListener(v1 -> ActivityUtils.startActivity(AboutActivity.class));

        findViewById(R.id.binding_phone_layout).setOnClickListener(v1 -> {
            // Both values default to an empty string when the "LOOK" preferences lack them.
            SharedPreferences pr = getSharedPreferences("LOOK", MODE_PRIVATE);
            String unionId = pr.getString("unionId", "");
            String account = pr.getString("account", "");
            SxgxApi.getUserPhoneInfo(unionId, account).subscribe(userPhoneBean -> {
                // "1" means the phone is bound. Its number is saved under phone_code in "LOOK"
                // before PhoneDetachedActivity opens.
                if ("1".equals(userPhoneBean.getHasBindMobile())) {
                    SPUtils.getInstance("LOOK").put("phone_code", userPhoneBean.getMobilePhoneNo());
                    ActivityUtils.startActivity(PhoneDetachedActivity.class);
                } else {

                    // An unbound account goes to RegisterActivity, with the account name passed as
                    // the userName extra.
                    Intent intent = new Intent(this, RegisterActivity.class);

                    intent.putExtra("unionId", unionId);
                    intent.putExtra("userName", account);

                    startActivity(intent);

                }
            }, throwable -> {
            });

        });

        // The initial load uses the same token as the updates.
        HttpParams hparams = new HttpParams();
        hparams.put("appToken", SPUtils.getInstance().getString("token"));
        VelbevioAPI.getUserUploadSet(SettingActivity.this, hparams, new DialogCallback<LzyResponse<Object>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                String resp = GsonUtil.toJson(response.body().info);
                try {
                    JSONObject mJSONObject = new JSONObject(resp);
                    String uploadSet = mJSONObject.optString("uploadSet");

                    // The flag is raised only around the setChecked calls. setChecked runs the
                    // listener synchronously, so the listener sees the flag set, and it is lowered
                    // before any user tap can happen. If parsing throws, the flag is never raised.
                    mShowingStoredSet = true;
                    if (!TextUtils.isEmpty(uploadSet)) {
                        if (uploadSet.equals("1")) {
                            settingCb.setChecked(true);
                            DaoPrefs.getInstance().setIsWifi(true);
                        } else {
                            settingCb.setChecked(false);
                            DaoPrefs.getInstance().setIsWifi(false);
                        }
                    }
                    mShowingStoredSet = false;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives BindingPhoneEven on the main thread and currently does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPhone(BindingPhoneEven even) {
    }

}
