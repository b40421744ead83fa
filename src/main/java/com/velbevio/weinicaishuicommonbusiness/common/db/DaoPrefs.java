package com.velbevio.weinicaishuicommonbusiness.common.db;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.bean.UserBean;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

/**
 * 登录用户相关的本地设置，保存在 SharedPreferences 文件 "DaoPrefs" 中：login_name（登录名）、
 * user_info（用户 json，见 {@link UserBean}）、is_wifi（仅 Wi-Fi 下上传）
 */
public class DaoPrefs {

    private static final String FILE_NAME = "DaoPrefs";
    private static final String LOGIN_NAME = "login_name";
    private static final String USER_INFO = "user_info";
    private static final String IS_WIFI = "is_wifi";

    private static final DaoPrefs INSTANCE = new DaoPrefs();

    private DaoPrefs() {
    }

    public static DaoPrefs getInstance() {
        return INSTANCE;
    }

    private SPUtils sp() {
        return SPUtils.getInstance(FILE_NAME);
    }

    public String getLoginName() {
        return sp().getString(LOGIN_NAME);
    }

    public void setLoginName(String loginName) {
        sp().put(LOGIN_NAME, loginName);
    }

    /**
     * @return the stored user, or null when none is stored
     */
    public UserBean getUser() {
        return GsonUtil.parse(sp().getString(USER_INFO), UserBean.class);
    }

    /**
     * @param json the user as JSON, with "id" (or "userId") and "token"
     */
    public void setUserInfo(String json) {
        sp().put(USER_INFO, json);
    }

    public boolean isWifi() {
        return sp().getBoolean(IS_WIFI, false);
    }

    public void setIsWifi(boolean isWifi) {
        sp().put(IS_WIFI, isWifi);
    }
}
