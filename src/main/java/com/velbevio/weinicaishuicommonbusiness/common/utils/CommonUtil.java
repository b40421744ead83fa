package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.util.Log;

import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * Handles a message from the web page, {"success":"1","code":"200","data":{…}}: when success is
 * "1" the data object goes to the success side, otherwise to the fail side.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /**
     * @param onFail may be null; it gets the whole message, or the exception when the message
     *               can't be read
     */
    public static void jsHandle(String json, Consumer<JSONObject> onSuccess, Consumer<Object> onFail) {
        try {
            JSONObject message = new JSONObject(json);
            if ("1".equals(message.optString("success"))) {
                JSONObject data = message.optJSONObject("data");
                onSuccess.accept(data == null ? new JSONObject() : data);
            } else if (onFail != null) {
                onFail.accept(message);
            }
        } catch (Exception e) {
            Log.e(TAG, "jsHandle: " + e.getMessage());
            if (onFail != null) {
                try {
                    onFail.accept(e);
                } catch (Exception e1) {
                    Log.e(TAG, "jsHandle: " + e1.getMessage());
                }
            }
        }
    }

    /**
     * Parses data into cls with Gson and hands it on when success is "1".
     */
    public static <T> void jsHandle(String json, Class<T> cls, JSActionBean.JSResponse<T> response) {
        try {
            JSONObject message = new JSONObject(json);
            if ("1".equals(message.optString("success"))) {
                String data = message.optString("data");
                response.onSuccess(GsonUtil.parse(data, cls));
            }
        } catch (Exception e) {
            Log.e(TAG, "jsHandle: " + e.getMessage());
        }
    }

    /**
     * Hands data (as read from the message) on when success is "1".
     */
    public static void jsHandle(String json, JSActionBean.JSResponse<Object> response) {
        try {
            JSONObject message = new JSONObject(json);
            if ("1".equals(message.optString("success"))) {
                response.onSuccess(message.opt("data"));
            }
        } catch (Exception e) {
            Log.e(TAG, "jsHandle: " + e.getMessage());
        }
    }
}
