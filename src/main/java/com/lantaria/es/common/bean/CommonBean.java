/*
 * Carries one int count, readable only through getCount.
 */
package com.lantaria.es.common.bean;

/**
 * 未读消息数
 */
public class CommonBean {

    private int count;

    public int getCount() {
        return count;
    }
}
