/*
 * Shows the About screen with the installed version name and, when the update row is tapped, asks
 * the server for version data and hands any newer release to the update dialog. init wires the
 * toolbar arrow and the two rows to onClick, which dispatches to checkVersion. checkVersion sends
 * the installed version code, and its success callback compares the returned latest code with the
 * installed one to either start UpdateAppManager or show a toast.
 */
package com.lantaria.es.features.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.chinaj.library.utils.UpdateManager;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.OkGoUpdateHttpUtil;
import com.lantaria.es.App;
import com.lantaria.es.R;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        // The toolbar's navigation arrow just closes this screen.
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        findViewById(R.id.update_version_layout).setOnClickListener(this);
        findViewById(R.id.grade_layout).setOnClickListener(this);
        TextView tv = findViewById(R.id.version_name_tv);
        // The label shows the version name string, while the update check below compares integer
        // version codes.
        tv.setText("版本号：" + AppUtils.getAppVersionName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both rows, so the clicked view's id picks the action.
        switch (v.getId()) {
            case R.id.update_version_layout:
                checkVersion();
                break;
            case R.id.grade_layout:
                break;
        }
    }

    private void checkVersion() {
        HttpParams params = new HttpParams();
        try {
            // The installed versionCode is read from the package manager and sent along with fixed
            // type and appType values as request parameters.
            PackageInfo packageInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            params.put("type", "1");
            params.put("code", versionCode);
            params.put("appType", "5");
        } catch (PackageManager.NameNotFoundException e) {
        }
        VelbevioAPI.verson(this, params, new DialogCallback<LzyResponse<Object>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                // info arrives as an untyped object, so it is serialised back to JSON and parsed
                // into UpdateManager.Version; a null result ends the handler without any message.
                final UpdateManager.Version version = GsonUtil.parse(GsonUtil.toJson(response.body().info), UpdateManager.Version.class);
                if (version == null) return;
                // Example: with installed code 12, a lastVersion of 15 starts the update flow,
                // while a lastVersion of 12 or lower shows the already-latest toast.
                if (version.lastVersion > AppUtils.getAppVersionCode()) {
                    // checkNewApp fetches from the version URL through OkGoUpdateHttpUtil, but
                    // parseJson below ignores that JSON and builds the bean from the version
                    // parsed above.
                    new UpdateAppManager.Builder()
                            .setActivity(AboutActivity.this)
                            .setUpdateUrl(ApiUrl.getVERSION())
                            .setHttpManager(new OkGoUpdateHttpUtil())
                            .build()
                            .checkNewApp(new UpdateCallback() {
                                @Override
                                protected UpdateAppBean parseJson(String json) {
                                    UpdateAppBean updateBean = new UpdateAppBean();
                                    // setUpdate("Yes") marks an update as available. Constraint
                                    // makes it mandatory only when the installed code is below
                                    // minVersion: installed 12 with minVersion 13 forces it, and
                                    // minVersion 10 leaves it optional.
                                    updateBean
                                            .setUpdate("Yes")
                                            .setNewVersion(version.lastVersionName)
                                            .setApkFileUrl(version.updateUrl)
                                            .setConstraint(version.minVersion > AppUtils.getAppVersionCode())
                                            .setUpdateLog(version.updateContext);
                                    return updateBean;
                                }
                            });
                } else {
                    AboutActivity.this.showToast("当前已是最新版本");
                }
            }

        });

    }
}
