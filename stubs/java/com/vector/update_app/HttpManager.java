package com.vector.update_app;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for UpdateAppUtils' network interface (not served): the app supplies it.
 * UpdateAppManager calls asyncGet to fetch the version answer and download with the APK address
 * when the user taps "update".
 */
public interface HttpManager {
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onResponse(File file);

        void onError(String error);
    }
}
