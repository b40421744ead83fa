package com.igexin.sdk.message;

/** Stand-in for Getui's command result (not served): its action code. */
public class GTCmdMessage {
    private int mAction;

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        mAction = action;
    }
}
