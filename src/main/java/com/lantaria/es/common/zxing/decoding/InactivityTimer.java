/*
 * Finishes the activity on the main thread five minutes (300,000 ms) after construction unless
 * shutdown cancels it first; no input resets the count.
 */
package com.lantaria.es.common.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 一段时间没有操作就关掉扫码页
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishTask;

    public InactivityTimer(Activity activity) {
        mFinishTask = activity::finish;
        mHandler.postDelayed(mFinishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        mHandler.removeCallbacks(mFinishTask);
    }
}
