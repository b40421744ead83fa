package com.lzy.okgo.convert;

/**
 * Replacement for OkGo 3's converter (not served): turns the raw OkHttp response into the body
 * type. Runs on the thread that executes the request; an exception thrown here becomes the
 * error of the request.
 */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
