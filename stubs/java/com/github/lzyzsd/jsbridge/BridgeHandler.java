package com.github.lzyzsd.jsbridge;

/** Replacement for JsBridge (not served): a Java handler the page calls by name. */
public interface BridgeHandler {

    /** {@code data} is the page's data as text ("" when it sent none); answer through {@code function}. */
    void handler(String data, CallBackFunction function);
}
