/*
 * Holds one site entry for the sorted list. SortAdapter and PinyinCompatator read only name and
 * sortLetters; the other fields are plain values set and read by callers.
 */
package com.lantaria.es.features.login;

public class SortModel {
    private String name;   //显示的数据
    /**
     * Must be non-empty, because SortAdapter reads its first character. The comparator places "@"
     * before every other letter and "#" after every other letter.
     */
    private String sortLetters;  //显示数据拼音的首字母
    private String domainName;
    private String nuionId;
    private String loginBgFileId;
    private String appType;
    private String  id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setNuionId(String nuionId) {
        this.nuionId = nuionId;
    }

    public String getNuionId() {
        return nuionId;
    }

    public String getLoginBgFileId() {
        return loginBgFileId;
    }

    public void setLoginBgFileId(String loginBgFileId) {
        this.loginBgFileId = loginBgFileId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
