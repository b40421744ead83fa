package com.lzy.okgo.request.base;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.adapter.DefaultCall;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Replacement for OkGo 3's request base (not served): the builder shared by GET and POST. Every
 * setter returns the request itself (type R) for chaining.
 */
public abstract class Request<T, R extends Request> {
    private final String mUrl;
    private Object mTag;
    protected final HttpParams mParams = new HttpParams();
    private Converter<T> mConverter;

    protected Request(String url) {
        mUrl = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** The tag travels on the OkHttp request. */
    public R tag(Object tag) {
        mTag = tag;
        return self();
    }

    public R params(HttpParams params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                mParams.put(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    public R params(String key, String value) {
        mParams.put(key, value);
        return self();
    }

    public R converter(Converter<T> converter) {
        mConverter = converter;
        return self();
    }

    /** Hands a call of this request (using the converter set with converter()) to the adapter. */
    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new DefaultCall<>(this, mConverter));
    }

    /**
     * Runs the request asynchronously. The body is converted by the converter set with
     * converter(), or else by the callback itself.
     */
    public void execute(Callback<T> callback) {
        Converter<T> converter = mConverter != null ? mConverter : callback;
        new DefaultCall<>(this, converter).execute(callback);
    }

    /** Builds the OkHttp request; throws IllegalArgumentException for a URL that can't be parsed. */
    public okhttp3.Request generateRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (mTag != null) {
            builder.tag(mTag);
        }
        return fillRequest(builder);
    }

    /** Sets the URL, the method and the body of the OkHttp request. */
    protected abstract okhttp3.Request fillRequest(okhttp3.Request.Builder builder);

    protected HttpUrl parseUrl() {
        HttpUrl url = mUrl == null ? null : HttpUrl.parse(mUrl);
        if (url == null) {
            throw new IllegalArgumentException("unexpected url: " + mUrl);
        }
        return url;
    }

    /** The URL with the params appended as a query string. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = parseUrl().newBuilder();
        for (Map.Entry<String, String> entry : mParams.getUrlParams().entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
