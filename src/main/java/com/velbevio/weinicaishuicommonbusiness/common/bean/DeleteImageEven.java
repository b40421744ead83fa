/*
 * Holds only the path; no id or address travels with the event.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * 图片已删除，按本地路径匹配
 */
public class DeleteImageEven {
    public String imgPath;
}
