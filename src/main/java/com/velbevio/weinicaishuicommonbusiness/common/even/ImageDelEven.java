package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 图片已删除，刷新影像数量
 */
public class ImageDelEven {
}
