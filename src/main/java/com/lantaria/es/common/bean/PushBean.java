package com.lantaria.es.common.bean;

/**
 * 推送bean
 */
public class PushBean {
}
