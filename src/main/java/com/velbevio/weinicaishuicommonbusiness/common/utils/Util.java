/*
 * Reads the isLocal flag from SPUtils' default preferences, false when it was never written.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import com.blankj.utilcode.util.SPUtils;

public class Util {

    /**
     * 是否本地环境（后门页选择“本地”时写入 isLocal）
     */
    public static boolean isLocalType() {
        return SPUtils.getInstance().getBoolean("isLocal", false);
    }
}
