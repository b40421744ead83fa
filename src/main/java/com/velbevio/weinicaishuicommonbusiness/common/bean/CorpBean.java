package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * 首页数据中的公司，目前没有字段被读取
 */
public class CorpBean {
}
