/*
 * Immutable event carrying whether a network is available. The flag is set once, in the
 * constructor.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 网络状态变化
 */
public class NetworkEven {
    private boolean mNetworkAvaiable;

    public NetworkEven(boolean networkAvaiable) {
        mNetworkAvaiable = networkAvaiable;
    }

    public boolean isNetworkAvaiable() {
        return mNetworkAvaiable;
    }
}
