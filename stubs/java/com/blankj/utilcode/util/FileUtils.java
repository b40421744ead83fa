package com.blankj.utilcode.util;

import java.io.File;
import java.util.Locale;

/** Replacement for utilcode's FileUtils (served only for AndroidX, with these two private). */
public final class FileUtils {
    private FileUtils() {
    }

    /** The length in bytes, -1 when the file is missing or a directory. */
    public static long getFileLength(File file) {
        if (file == null || !file.isFile()) {
            return -1;
        }
        return file.length();
    }

    /** The length as text such as "512B", "1.500KB" or "2.250MB"; "" when the file is missing. */
    public static String getFileSize(File file) {
        long length = getFileLength(file);
        if (length < 0) {
            return "";
        }
        if (length < 1024) {
            return length + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = length;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.3f%s", size, units[unit]);
    }
}
