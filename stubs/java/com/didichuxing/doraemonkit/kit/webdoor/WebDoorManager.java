package com.didichuxing.doraemonkit.kit.webdoor;

import android.content.Context;

/** Stand-in for DoraemonKit's web door (served only for AndroidX): only its callback type. */
public final class WebDoorManager {
    private WebDoorManager() {
    }

    public interface WebDoorCallback {
        void overrideUrlLoading(Context context, String url);
    }
}
