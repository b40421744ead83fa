package com.chinaj.library.utils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.chinaj.library.bean.VersionBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;

import java.io.File;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

/**
 * Replacement for the maker's version check (not published). checkUpdate POSTs the form
 * code=<installed versionCode>, appName, appType to the URL with OkGo and hands the answer text
 * to the parser on the main thread. A VersionBean means an update: the UpdateAppUtils prompt
 * is shown on the top activity (forced when isForceUpdate); "立即更新" downloads the updateUrl into
 * the cache folder. null means no update. A failed request, a parser that throws, or a prompt that
 * is not forced and is closed goes to onError.
 */
public final class UpdateUtils {
    public interface VersionParser {
        VersionBean parse(String json);
    }

    public interface OnErrorListener {
        void onError(Throwable throwable);
    }

    private static final UpdateUtils INSTANCE = new UpdateUtils();

    private UpdateUtils() {
    }

    public static UpdateUtils getInstance() {
        return INSTANCE;
    }

    /** showPrompt false only hands the answer to the parser. */
    public void checkUpdate(String url, String appName, String appType, final boolean showPrompt,
                            final VersionParser parser, final OnErrorListener onError) {
        OkGo.<String>post(url)
                .params("code", String.valueOf(AppUtils.getAppVersionCode()))
                .params("appName", appName)
                .params("appType", appType)
                .execute(new AbsCallback<String>() {
                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        return response.body() == null ? "" : response.body().string();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        VersionBean version;
                        try {
                            version = parser.parse(response.body());
                        } catch (RuntimeException e) {
                            error(onError, e);
                            return;
                        }
                        if (version != null && showPrompt) {
                            prompt(version, onError);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        error(onError, response.getException());
                    }
                });
    }

    private static void error(OnErrorListener onError, Throwable throwable) {
        Log.e("UpdateUtils", "checkUpdate: " + throwable);
        if (onError != null) {
            onError.onError(throwable);
        }
    }

    private static void prompt(VersionBean version, OnErrorListener onError) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        UpdateAppBean bean = new UpdateAppBean()
                .setUpdate("Yes")
                .setNewVersion(String.valueOf(version.getNewVersion()))
                .setApkFileUrl(version.getUpdateUrl())
                .setConstraint(version.isForceUpdate())
                .setUpdateLog(version.getUpdateLog());
        AlertDialog dialog = new UpdateAppManager.Builder().setActivity(activity).setHttpManager(DOWNLOAD).build()
                .showDialog(bean);
        if (dialog != null && !version.isForceUpdate()) {
            // the user goes on without waiting for the update
            dialog.setOnDismissListener(d -> error(onError, new IllegalStateException("更新未安装")));
        }
    }

    /** Only downloads: the version itself is checked by checkUpdate. */
    private static final HttpManager DOWNLOAD = new HttpManager() {
        @Override
        public void asyncGet(String url, Map<String, String> params, Callback callBack) {
            callBack.onError("UpdateUtils checks the version itself");
        }

        @Override
        public void download(String url, String path, String fileName, FileCallback callback) {
            OkGo.<File>get(url).execute(new AbsCallback<File>() {
                @Override
                public File convertResponse(okhttp3.Response response) throws Throwable {
                    File file = new File(path, fileName);
                    file.getParentFile().mkdirs();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(response.body().source());
                    }
                    return file;
                }

                @Override
                public void onSuccess(Response<File> response) {
                    callback.onResponse(response.body());
                }

                @Override
                public void onError(Response<File> response) {
                    callback.onError(String.valueOf(response.getException()));
                }
            });
        }
    };
}
