/*
 * Builds, but does not start, an AndPermission runtime request for the given Activity and any
 * number of permission groups.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class PermissionUtil {

    /**
     * 申请权限组，调用方设置 onGranted / onDenied 后 start()
     */
    public static PermissionRequest requestPermission(Activity activity, String[]... groups) {
        return AndPermission.with(activity).runtime().permission(groups);
    }
}
