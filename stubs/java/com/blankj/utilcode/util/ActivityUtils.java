package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * Replacement for utilcode's ActivityUtils (served only for AndroidX): starts and finishes
 * activities through the stack that Utils tracks.
 */
public final class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    private ActivityUtils() {
    }

    /** The most recently created or resumed activity that is not finishing, else the newest one. */
    public static Activity getTopActivity() {
        List<Activity> list = Utils.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isFinishing()) {
                return list.get(i);
            }
        }
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The live activities, the most recently created or resumed last. */
    public static List<Activity> getActivityList() {
        return Utils.getActivityList();
    }

    /** Starts from the top activity, or from the Application in a new task; false if nothing handles it. */
    public static boolean startActivity(Intent intent) {
        Context context = getTopActivity();
        if (context == null) {
            context = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity: " + e.getMessage());
            return false;
        }
    }

    public static void startActivity(Class<? extends Activity> cls) {
        Context context = getTopActivity();
        if (context == null) {
            context = Utils.getApp();
        }
        startActivity(new Intent(context, cls));
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** Finishes every tracked activity of that class. */
    public static void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : Utils.getActivityList()) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivities() {
        List<Activity> list = Utils.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            list.get(i).finish();
        }
    }
}
