/*
 * Singleton uncaught-exception handler that brings the app back after a crash. init must run
 * first: it stores the context that the restart intent and alarm need, and installs this handler
 * for all threads. uncaughtException uses that context on a worker thread.
 */
package com.lantaria.es;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantaria.es.features.activity.MainActivity;

/**
 * On any uncaught exception, logs it, schedules MainActivity to start again one second later and
 * then kills the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    private static CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The previous default handler is replaced, not kept or called, so it no longer sees
        // crashes.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "uncaughtException", e);
        new Thread() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                PendingIntent restartIntent = PendingIntent.getActivity(
                        mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK
                );
                //定时器 1秒钟之后重启应用
                AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake the device, so on a sleeping device
                // the restart waits until the device wakes.
                mgr.set(
                        AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent
                ); // 1秒钟后重启应用
                //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
    }
}
