package com.velbevio.weinicaishuicommonbusiness.common.callback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the body with Gson into T. T is taken from the anonymous subclass
 * (new JsonConvert<LzyResponse<X>>() {}) or given to the constructor. An LzyResponse whose
 * success is false becomes an error carrying the server's message, so only good answers reach
 * onSuccess or the Rx subscriber.
 */
public class JsonConvert<T> implements Converter<T> {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Type mType;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        mType = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (mType == null) {
            // 取子类声明的泛型
            Type genType = getClass().getGenericSuperclass();
            if (!(genType instanceof ParameterizedType)) {
                throw new IllegalStateException("没有填写泛型参数");
            }
            mType = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data = GSON.fromJson(jsonReader, mType);
        Type rawType = mType instanceof ParameterizedType ? ((ParameterizedType) mType).getRawType() : mType;
        if (rawType == LzyResponse.class && data != null && !((LzyResponse) data).success) {
            String message = ((LzyResponse) data).message;
            throw new IllegalStateException(message == null || message.isEmpty() ? "请求失败" : message);
        }
        return data;
    }
}
