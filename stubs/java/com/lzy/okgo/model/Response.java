package com.lzy.okgo.model;

/**
 * Replacement for OkGo 3's response (not served): the converted body or the error of one request,
 * with the raw OkHttp response when there was one.
 */
public final class Response<T> {
    private final T mBody;
    private final Throwable mException;
    private final okhttp3.Response mRawResponse;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        mBody = body;
        mException = exception;
        mRawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse);
    }

    public T body() {
        return mBody;
    }

    /** The error of a failed request (network, HTTP status or converter), null on success. */
    public Throwable getException() {
        return mException;
    }

    /** The HTTP status, -1 when no response arrived. */
    public int code() {
        return mRawResponse == null ? -1 : mRawResponse.code();
    }

    public boolean isSuccessful() {
        return mException == null;
    }
}
