/*
 * Plain event holder: userName is set and read directly by subscribers.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 推送消息到达
 */
public class PushEven {
    public String userName;
}
