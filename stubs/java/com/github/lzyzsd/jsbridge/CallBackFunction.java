package com.github.lzyzsd.jsbridge;

/** Replacement for JsBridge (not served): receives the answer of the other side. */
public interface CallBackFunction {

    void onCallBack(String data);
}
