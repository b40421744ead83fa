package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

/**
 * Replacement for OkGo 3's call (not served): one execution of a request, on the calling thread.
 * A call runs once; clone() gives a fresh one.
 */
public interface Call<T> {
    /** Runs the request on this thread; failures come back as an error Response, never thrown. */
    Response<T> execute();

    void cancel();

    Call<T> clone();
}
