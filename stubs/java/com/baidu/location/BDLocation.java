package com.baidu.location;

/** Stand-in for Baidu's location result (not served): nothing makes one but its caller. */
public class BDLocation {
    private String mProvince;
    private String mCity;
    private String mCityCode;

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }
}
