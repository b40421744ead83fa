package com.github.lzyzsd.jsbridge;

/**
 * Replacement for JsBridge (not served): the handler for messages without a known handler name.
 * It answers that no handler took the message, in the app's JSON answer form.
 */
public class DefaultHandler implements BridgeHandler {

    static final String NO_HANDLER = "{\"success\":\"0\",\"code\":\"404\",\"message\":\"no handler\"}";

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(NO_HANDLER);
        }
    }
}
