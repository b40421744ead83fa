/*
 * Event carrying a page type and an optional value. Both are set by the constructor and stay
 * publicly writable.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 网页需要刷新：type 为网页类型，value 为附带的值（如 totalAmt）
 */
public class WebviewRefreshEven {
    public int type;
    public String value;

    public WebviewRefreshEven(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
