/*
 * Adapts OkGo to the update library's HttpManager. asyncGet fetches a URL as text and download
 * streams one into a file, and each reports to the callback it was given. Failures reach that
 * callback as the exception's string form.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 版本更新的网络请求，用 OkGo 实现
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // Each entry of params is added as a request parameter. Null params sends the bare URL.
        GetRequest<String> request = OkGo.<String>get(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.params(entry.getKey(), entry.getValue());
            }
        }
        request.execute(new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // The whole body is read into one string. A missing body gives the empty string
                // instead of null.
                return response.body() == null ? "" : response.body().string();
            }

            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // String.valueOf gives the text "null" when OkGo recorded no exception.
                callBack.onError(String.valueOf(response.getException()));
            }
        });
    }

    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        OkGo.<File>get(url).execute(new AbsCallback<File>() {
            @Override
            public File convertResponse(okhttp3.Response response) throws Throwable {
                // Creates the directory and its parents when missing. If that fails, the method
                // throws before any file is opened.
                File dir = new File(path);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IllegalStateException("无法创建目录 " + path);
                }
                // An existing file with this name is overwritten, because FileOutputStream
                // truncates it.
                File file = new File(dir, fileName);
                // try-with-resources closes both streams even when a read or write fails partway.
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                return file;
            }

            @Override
            public void onSuccess(Response<File> response) {
                // The body is the file that convertResponse wrote.
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onError(String.valueOf(response.getException()));
            }
        });
    }
}
