/*
 * Plain event carrying the chosen site's fields from the site list to its EventBus subscribers.
 */
package com.lantaria.es.features.login;

/**
 * @function  : 站点选择类
 */

public class EventSiteSelect {
    public String name;
    public String unionId;
    public String appType;
    public String id;
    public String domainName;
    public String loginBgFileld;
    public int Type;//1表示站点选择成功
}
