package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for UpdateAppUtils' manager (not served): checkNewApp fetches the update URL through
 * the HttpManager (GET with the installed "version" name), hands the answer to the callback's
 * parseJson and, for an update, shows the prompt: new version and update log, "update" hands the
 * APK address to HttpManager.download and nothing else. A forced update can't be dismissed.
 */
public class UpdateAppManager {
    private static final String TAG = "UpdateAppManager";

    private final Activity mActivity;
    private final String mUpdateUrl;
    private final HttpManager mHttpManager;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.mActivity;
        mUpdateUrl = builder.mUpdateUrl;
        mHttpManager = builder.mHttpManager;
    }

    public void checkNewApp(final UpdateCallback callback) {
        if (mHttpManager == null || TextUtils.isEmpty(mUpdateUrl)) {
            Log.e(TAG, "checkNewApp: no HttpManager or update URL");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("version", versionName());
        mHttpManager.asyncGet(mUpdateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                mActivity.runOnUiThread(() -> {
                    UpdateAppBean bean = callback.parseJson(result);
                    if (bean != null && bean.isUpdate()) {
                        showDialog(bean);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A failed check is only logged in this stub, and the callback hears nothing of
                // it, unlike the library, whose UpdateCallback gets the error through noNewApp.
                Log.e(TAG, "checkNewApp: " + error);
            }
        });
    }

    private String versionName() {
        try {
            String name = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Shows the update prompt for the bean (without a check); null when there is no activity to show it. */
    public AlertDialog showDialog(final UpdateAppBean bean) {
        if (mActivity == null || mActivity.isFinishing()) {
            return null;
        }
        final boolean forced = bean.isConstraint();
        String log = bean.getUpdateLog() == null ? "" : bean.getUpdateLog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + (bean.getNewVersion() == null ? "" : bean.getNewVersion()))
                .setMessage(log)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", null);
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        // This stub shows a plain AlertDialog, whereas the library shows its own dialog fragment
        // with a download progress bar.
        final AlertDialog dialog = builder.show();
        // Set after show(), so that a forced prompt stays open after the tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            download(bean.getApkFileUrl());
            if (!forced) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void download(String apkUrl) {
        if (mHttpManager == null || TextUtils.isEmpty(apkUrl)) {
            return;
        }
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        String fileName = Uri.parse(apkUrl).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "update.apk";
        }
        mHttpManager.download(apkUrl, dir.getPath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onResponse(File file) {
                // The downloaded APK is only logged in this stub, unlike the library, which
                // installs it once the download ends.
                Log.d(TAG, "downloaded " + file);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "download: " + error);
            }
        });
    }

    public static class Builder {
        private Activity mActivity;
        private String mUpdateUrl;
        private HttpManager mHttpManager;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        public UpdateAppManager build() {
            if (mActivity == null) {
                throw new NullPointerException("setActivity() was not called");
            }
            return new UpdateAppManager(this);
        }
    }
}
