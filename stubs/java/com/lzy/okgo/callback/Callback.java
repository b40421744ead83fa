package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Replacement for OkGo 3's callback (not served). All four methods are called on the main
 * thread, in this order: onStart, then onSuccess or onError, then onFinish. convertResponse
 * (from Converter) runs on the request's thread before onSuccess or onError, unless the request
 * has its own converter.
 */
public interface Callback<T> extends Converter<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
