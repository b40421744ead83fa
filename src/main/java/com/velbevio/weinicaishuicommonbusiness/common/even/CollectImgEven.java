package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 采集图片
 */
public class CollectImgEven {
}
