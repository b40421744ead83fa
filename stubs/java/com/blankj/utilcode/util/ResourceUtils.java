package com.blankj.utilcode.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Replacement for utilcode's ResourceUtils (served only for AndroidX). */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The asset file as UTF-8 text; "" when it can't be read. */
    public static String readAssets2String(String assetsFilePath) {
        try (InputStream in = Utils.getApp().getAssets().open(assetsFilePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("ResourceUtils", "readAssets2String " + assetsFilePath + ": " + e.getMessage());
            return "";
        }
    }
}
