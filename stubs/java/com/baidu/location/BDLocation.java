package com.baidu.location;

/** Stand-in for Baidu's location result (not served): nothing makes one but its caller. */
public class BDLocation {
    private String mCity;

    public String getCity() {
        return mCity;
    }
}
