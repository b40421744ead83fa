package com.vector.update_app;

/** Stand-in for UpdateAppUtils' check callback (not served): turns the answer into a bean. */
public abstract class UpdateCallback {
    /** The bean for the version answer; null or one without update "Yes" means no update. */
    protected abstract UpdateAppBean parseJson(String json);
}
