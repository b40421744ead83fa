package com.chinaj.library.utils;

/** Replacement for the maker's update manager (not published): only its version bean is used. */
public final class UpdateManager {
    private UpdateManager() {
    }

    /** The version answer, filled by Gson. */
    public static class Version {
        public int lastVersion;
        public String lastVersionName;
        public String updateUrl;
        public int minVersion;
        public String updateContext;
    }
}
