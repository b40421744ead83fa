package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for OkGo 3's HttpParams (not served): named string values, in the order put. A
 * second put of the same name replaces the value; a null value is sent as "".
 */
public class HttpParams {
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(String key, String value) {
        if (key != null) {
            mParams.put(key, value == null ? "" : value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public Map<String, String> getUrlParams() {
        return Collections.unmodifiableMap(mParams);
    }
}
