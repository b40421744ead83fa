/*
 * Turns Base64 image text into a Bitmap, returning null when the text is not valid Base64.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Util {

    /**
     * Base64 图片文字转成图片；不能解码时返回 null
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            // decodeByteArray itself returns null when the decoded bytes are not a supported image
            // format.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
