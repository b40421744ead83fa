package com.chinaj.library.utils;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;

/**
 * Replacement for the maker's permission helper (not published), on AndPermission:
 * with(activity).listener(...).request(permissions) reports granted or denied once. The request
 * code passed to the listener is 0.
 */
public final class PermissionUtil {
    public interface PermissionListener {
        void onResult(boolean granted, int requestCode);
    }

    private final Activity mActivity;
    private PermissionListener mListener;

    private PermissionUtil(Activity activity) {
        mActivity = activity;
    }

    public static PermissionUtil with(Activity activity) {
        return new PermissionUtil(activity);
    }

    public PermissionUtil listener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public void request(String... permissions) {
        AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .onGranted(granted -> report(true))
                .onDenied(denied -> report(false))
                .start();
    }

    private void report(boolean granted) {
        if (mListener != null) {
            mListener.onResult(granted, 0);
        }
    }
}
