/*
 * Loads a drawable resource through ContextCompat and sets it on the ImageView at once, on the
 * caller's thread, with no caching.
 */
package com.lantaria.es.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

/**
 * 图片加载
 */
public class GxImgTools {

    /**
     * 把本地图片资源显示到 target
     */
    public static void loadImg(Context context, int resId, ImageView target) {
        target.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }
}
