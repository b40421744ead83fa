package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.util.Date;

/** Replacement for utilcode's TimeUtils (served only for AndroidX). */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static String getNowString(DateFormat format) {
        return millis2String(System.currentTimeMillis(), format);
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }
}
