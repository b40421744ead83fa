package com.chinaj.library.bean;

/** Replacement for the maker's version bean (not published): what UpdateUtils prompts with. */
public class VersionBean {
    private int mNewVersion;
    private boolean mIsForceUpdate;
    private String mUpdateUrl;
    private String mUpdateLog;

    public int getNewVersion() {
        return mNewVersion;
    }

    public void setNewVersion(int newVersion) {
        mNewVersion = newVersion;
    }

    public boolean isForceUpdate() {
        return mIsForceUpdate;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        mIsForceUpdate = isForceUpdate;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        mUpdateUrl = updateUrl;
    }

    public String getUpdateLog() {
        return mUpdateLog;
    }

    public void setUpdateLog(String updateLog) {
        mUpdateLog = updateLog;
    }
}
