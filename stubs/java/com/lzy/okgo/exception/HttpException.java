package com.lzy.okgo.exception;

/**
 * Replacement for OkGo 3's HttpException (not served): the error of a request whose HTTP status
 * is not 2xx.
 */
public class HttpException extends RuntimeException {
    private final int mCode;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        mCode = code;
    }

    public int code() {
        return mCode;
    }
}
