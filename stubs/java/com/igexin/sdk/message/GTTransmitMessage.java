package com.igexin.sdk.message;

/** Stand-in for Getui's transmitted message (not served): its payload bytes. */
public class GTTransmitMessage {
    private byte[] mPayload;

    public byte[] getPayload() {
        return mPayload;
    }

    public void setPayload(byte[] payload) {
        mPayload = payload;
    }
}
