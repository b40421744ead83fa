package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Alibaba's real-person verification (not served): there is no face check here, so
 * start() reports AUDIT_NOT (not passed) on the main thread. Only a result set beforehand with
 * setNextResult (a test's own call) is reported instead, once.
 */
public final class RPSDK {
    public enum AUDIT {
        AUDIT_NOT, AUDIT_PASS
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code, String msg);
    }

    private static AUDIT sNextResult;

    private RPSDK() {
    }

    public static void initialize(Context context) {
    }

    public static synchronized void setNextResult(AUDIT audit) {
        sNextResult = audit;
    }

    public static void start(String token, Context context, final RPCompletedListener listener) {
        final AUDIT result;
        synchronized (RPSDK.class) {
            result = sNextResult != null ? sNextResult : AUDIT.AUDIT_NOT;
            sNextResult = null;
        }
        final String msg = result == AUDIT.AUDIT_NOT ? "face verification is not available" : "set by the caller";
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuditResult(result, "-1", msg));
    }
}
