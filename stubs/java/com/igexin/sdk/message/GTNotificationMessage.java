package com.igexin.sdk.message;

/** Stand-in for Getui's notification message (not served): its title and content. */
public class GTNotificationMessage {
    private String mTitle;
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
