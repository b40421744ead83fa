package com.vector.update_app;

/** Stand-in for UpdateAppUtils' update bean (not served): what the update prompt shows. */
public class UpdateAppBean {
    private String mUpdate;
    private String mNewVersion;
    private String mApkFileUrl;
    private boolean mConstraint;
    private String mUpdateLog;

    /** "Yes" when there is an update. */
    public UpdateAppBean setUpdate(String update) {
        mUpdate = update;
        return this;
    }

    public boolean isUpdate() {
        return "Yes".equalsIgnoreCase(mUpdate);
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        mNewVersion = newVersion;
        return this;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        mApkFileUrl = apkFileUrl;
        return this;
    }

    public String getApkFileUrl() {
        return mApkFileUrl;
    }

    /** A forced update: the prompt can't be dismissed. */
    public UpdateAppBean setConstraint(boolean constraint) {
        mConstraint = constraint;
        return this;
    }

    public boolean isConstraint() {
        return mConstraint;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        mUpdateLog = updateLog;
        return this;
    }

    public String getUpdateLog() {
        return mUpdateLog;
    }
}
