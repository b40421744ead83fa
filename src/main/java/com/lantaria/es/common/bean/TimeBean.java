/*
 * Pairs a time String with an isSelect flag that starts false.
 */
package com.lantaria.es.common.bean;

public class TimeBean {

    public String time;
    public boolean isSelect;

}
