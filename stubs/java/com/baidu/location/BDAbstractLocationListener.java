package com.baidu.location;

/** Stand-in for Baidu's location listener (not served). */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
