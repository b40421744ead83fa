package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 重新加载当前页面
 */
public class ReLoadEven {
}
