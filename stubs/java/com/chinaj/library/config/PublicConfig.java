package com.chinaj.library.config;

/** Replacement for the maker's shared settings (not published): where LogUtil writes its files. */
public final class PublicConfig {
    private static final PublicConfig INSTANCE = new PublicConfig();

    private volatile String mLogFilePath;

    private PublicConfig() {
    }

    public static PublicConfig getInstance() {
        return INSTANCE;
    }

    public PublicConfig setLogFilePath(String path) {
        mLogFilePath = path;
        return this;
    }

    public String getLogFilePath() {
        return mLogFilePath;
    }
}
