/*
 * Plain event holder whose int isActive subscribers read directly.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 注册（绑定手机）完成
 */
public class RegistEven {
    public int isActive;
}
