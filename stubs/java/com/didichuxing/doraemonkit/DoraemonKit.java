package com.didichuxing.doraemonkit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.webdoor.WebDoorManager;

/** Stand-in for DoraemonKit 1.x (served only for AndroidX): no debug panel; the calls do nothing. */
public final class DoraemonKit {
    private DoraemonKit() {
    }

    public static void install(Application app) {
    }

    public static void setWebDoorCallback(WebDoorManager.WebDoorCallback callback) {
    }
}
