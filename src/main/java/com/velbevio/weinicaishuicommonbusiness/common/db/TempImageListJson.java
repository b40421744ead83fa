/*
 * One stored JSON image list, found and replaced by its reimbId.
 */
package com.velbevio.weinicaishuicommonbusiness.common.db;

import org.litepal.LitePalSupport;

/**
 * 报销单的临时图片列表（json），LitePalDao 保存
 */
public class TempImageListJson extends LitePalSupport {
    public String reimbId;
    public String json;
}
