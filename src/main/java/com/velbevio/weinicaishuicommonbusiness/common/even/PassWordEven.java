/*
 * Plain event holder whose password field subscribers read directly.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 密码修改成功，携带新密码
 */
public class PassWordEven {
    public String password;
}
