/*
 * Gson reads id from either key but always writes it back as id.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录用户，DaoPrefs 保存。网页回传的用户信息用 userId 表示 id
 */
public class UserBean {
    @SerializedName(value = "id", alternate = {"userId"})
    public String id;
    public String token;
}
