package com.blankj.utilcode.util;

import java.util.regex.Pattern;

/** Replacement for utilcode's RegexUtils (served only for AndroidX). */
public final class RegexUtils {
    private static final Pattern URL = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://\\S+");

    private RegexUtils() {
    }

    /** A scheme, "://" and at least one more character, with no white space. */
    public static boolean isURL(CharSequence input) {
        return input != null && URL.matcher(input).matches();
    }
}
