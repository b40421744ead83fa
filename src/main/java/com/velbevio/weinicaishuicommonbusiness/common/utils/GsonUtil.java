package com.velbevio.weinicaishuicommonbusiness.common.utils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson helper; toJson and parse are those of the chinaj GsonUtil (no HTML escaping, null for
 * empty or malformed JSON), with parseList added.
 */
public class GsonUtil {

    public static String toJson(Object object) {
        return com.chinaj.library.utils.GsonUtil.toJson(object);
    }

    public static <T> T parse(String json, Class<T> cls) {
        return com.chinaj.library.utils.GsonUtil.parse(json, cls);
    }

    /**
     * @param type the list type, e.g. new TypeToken<List<City>>() {}.getType()
     * @return null for empty or malformed JSON
     */
    public static <T> List<T> parseList(String json, Type type) {
        return com.chinaj.library.utils.GsonUtil.parse(json, type);
    }
}
