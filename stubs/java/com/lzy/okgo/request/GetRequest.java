package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/** Replacement for OkGo 3's GetRequest (not served): a GET with the params as query string. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request fillRequest(okhttp3.Request.Builder builder) {
        return builder.url(urlWithParams()).get().build();
    }
}
