/*
 * Holds the data object a web page passes through JsBridge. With no setters or constructor, its
 * fields are set only by reflective parsing, matched by field name. Renaming a field therefore
 * changes the key it reads, and a key the page leaves out reads back as null.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import java.util.List;

/**
 * 网页通过 JsBridge 传来的 data
 */
public class JSCommonBean {

    private String url;
    private String type;
    private String bankName;
    private String bankAccount;
    private List<String> staffIds;
    private List<String> excludeIdsList;
    private String orderId;
    private String orderType;
    private String serviceTypeId;
    private String hasBtn;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    /**
     * List fields stay null, not empty, when the page sends no array.
     */
    public List<String> getStaffIds() {
        return staffIds;
    }

    public List<String> getExcludeIdsList() {
        return excludeIdsList;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getHasBtn() {
        return hasBtn;
    }
}
