/*
 * Holds a mobile number and hasBindMobile through plain getters and setters; hasBindMobile is a
 * String, not a boolean, so callers compare its text.
 */
package com.lantaria.es.common.bean;

public class UserPhoneBean {

    private String mobilePhoneNo;
    private String hasBindMobile;

    public String getMobilePhoneNo() {
        return mobilePhoneNo;
    }

    public void setMobilePhoneNo(String mobilePhoneNo) {
        this.mobilePhoneNo = mobilePhoneNo;
    }

    public String getHasBindMobile() {
        return hasBindMobile;
    }

    public void setHasBindMobile(String hasBindMobile) {
        this.hasBindMobile = hasBindMobile;
    }
}
