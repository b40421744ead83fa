package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Replacement for OkGo 3's PostRequest (not served). The body is, in this order of choice: the
 * JSON given to upJson (the params then go to the query string), multipart/form-data of the
 * params when isMultipart(true), or else form-urlencoded params.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private String mJson;
    private boolean mIsMultipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        mJson = json;
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        mIsMultipart = isMultipart;
        return this;
    }

    @Override
    protected okhttp3.Request fillRequest(okhttp3.Request.Builder builder) {
        Map<String, String> params = mParams.getUrlParams();
        if (mJson != null) {
            return builder.url(urlWithParams()).post(RequestBody.create(JSON, mJson)).build();
        }
        RequestBody body;
        if (mIsMultipart && !params.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            body = multipart.build();
        } else {
            // A multipart body needs at least one part, so an empty one is sent as an empty form.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return builder.url(parseUrl()).post(body).build();
    }
}
