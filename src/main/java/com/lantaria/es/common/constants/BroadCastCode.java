/*
 * Defines int codes that name broadcast events. All seventeen values differ, and the set skips 10
 * to 15 and 18.
 */
package com.lantaria.es.common.constants;

public class BroadCastCode {
    public final static int REFRESHPHOTO = 1;
    public final static int REFRESHNICKNAME = 2;
    public final static int LOGIN = 3;
    /**
     * 刷新地址
     */
    public final static int REFRESH_ADDR = 4;
    /**
     * 更新机构列表
     */
    public final static int REFRESH_ORGN = 5;
    /**
     * 刷新未绑定机构信息提示
     */
    public final static int REFRESH_UNBIND_ORGN = 6;
    /**
     * 刷新门店
     */
    public final static int REFRESH_STORE = 7;
    /**
     * 刷新我的申请界面
     */
    public final static int REFRESH_CHECK_MY = 8;
    /**
     * 刷新需求
     */
    public final static int REFRESH_SECOND_LIST = 9;
    /**
     * 退出登录
     */
    public final static int LOGINOUT = 16;

    /**
     * 刷新岗位列表
     */
    public final static int REFRESH_POST_LIST = 17;
    /**
     * 刷新岗位列表
     */
    public final static int REFRESH_POST_CODE = 21;
    /**
     * Codes 22 to 24 follow 21 in the source, while 19 and 20 are declared further down, so a new
     * code must be checked against the whole list rather than against the last line.
     */
    public final static int MSG_READ_CODE = 22;
    public final static int NEED_SERVER_CONTROL = 23;
    public final static int PERSON_CODE = 24;
    /**
     * 刷新动态表单列表
     */
    public final static int REFRESH_ACTION_LIST = 19;
    /**
     * webView登录成功
     */
    public final static int WEB_LOGIN = 20;
}
