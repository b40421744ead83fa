/*
 * Carries the chosen order as raw JSON text; no order fields are parsed here.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * 订单页选好的订单，原样交给创建报销单页面
 */
public class AddOrder {
    public String jsonObject;
}
