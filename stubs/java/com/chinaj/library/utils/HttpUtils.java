package com.chinaj.library.utils;

import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.utils.log.LogUtil;
import com.google.gson.JsonParseException;
import com.lzy.okgo.exception.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** Replacement for the maker's request error handler (not published): toasts a readable message. */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static void handleError(Throwable throwable) {
        LogUtil.e("HttpUtils", String.valueOf(throwable));
        ToastUtils.showShort(message(throwable));
    }

    static String message(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (t instanceof ConnectException || t instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        if (t instanceof HttpException) {
            return "服务器异常（" + ((HttpException) t).code() + "）";
        }
        if (t instanceof JsonParseException) {
            return "数据解析失败";
        }
        if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
            return t.getMessage();
        }
        return "请求失败";
    }
}
