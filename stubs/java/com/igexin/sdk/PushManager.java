package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

/**
 * Stand-in for Getui's push manager (not served): records the app's two service classes; no
 * push service runs here, so nothing is ever delivered by itself.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> mPushService;
    private Class<? extends GTIntentService> mIntentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        mPushService = pushService;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        mIntentService = intentService;
    }
}
