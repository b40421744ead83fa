/*
 * Reports the display size in pixels as "width*height" for the given Activity.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * 屏幕分辨率，如 "1080*1920"
     */
    public static String getScreenWidthAndHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The values follow the current orientation, so landscape swaps them, for example
        // 1920*1080.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
