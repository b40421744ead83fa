package com.baidu.location;

/** Stand-in for Baidu's location options (not served). */
public class LocationClientOption {
    private boolean mIsNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }
}
