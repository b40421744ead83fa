package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 网络可用于上传（Wi-Fi，或设置允许时的移动网络），继续上传队列
 */
public class MobileTrafficEven {
}
