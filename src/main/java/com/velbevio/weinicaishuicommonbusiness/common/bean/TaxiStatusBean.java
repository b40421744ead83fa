/*
 * Emitted by the taxi order query; isIsExist is simply the getter of field isExist.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * 打车订单状态：是否存在进行中的订单，及其页面地址
 */
public class TaxiStatusBean {

    private boolean isExist;
    private String url;

    public boolean isIsExist() {
        return isExist;
    }

    public String getUrl() {
        return url;
    }
}
