/*
 * Builds the replies returned to a web page, either as a typed bean serialised to JSON or as
 * ready-made org.json objects for the success reply.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回传给网页的数据：{"success":…,"code":…,"data":…}
 */
public class JSActionBean<T> {

    public String success;
    public String code;
    public T data;

    public JSActionBean(String success, String code, T data) {
        this.success = success;
        this.code = code;
        this.data = data;
    }

    public String toJson() {
        // Serialises the whole bean, data included, through GsonUtil.
        return GsonUtil.toJson(this);
    }

    /**
     * {"success":"1","code":"200"}
     */
    public static JSONObject createDefaultJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The values are strings, so the page receives "1" and "200" quoted rather than as a
            // boolean or number. With constant keys and String values, put does not fail in
            // practice.
            jsonObject.put("success", "1");
            jsonObject.put("code", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * {"success":"1","code":"200","data":{}}
     */
    public static JSONObject createDefaultJsonObjectWithData() {
        JSONObject jsonObject = createDefaultJsonObject();
        try {
            jsonObject.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 网页数据解析成功后的回调
     */
    public interface JSResponse<T> {
        void onSuccess(T t);
    }
}
