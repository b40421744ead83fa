/*
 * Holds app-wide addresses and settings as static fields. ZYJ_PORT and CACHE_PATH are computed
 * once when the class loads, from the stored ZYJ_URL entry and the app's storage directories.
 * Utils must therefore already have an application at that point, and later changes to the stored
 * entry are not picked up unless the field is reassigned.
 */
package com.velbevio.weinicaishuicommonbusiness.common.config;

import android.os.Environment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.velbevio.weinicaishuicommonbusiness.common.constants.SputilsConstant;

import java.io.File;

public class AppConfig {

    /**
     * 外部引用的Ip与端口
     */
    public static String IP_PORT = "http://test.portal.example/";

    /***
     * 账易捷ip与端口
     */
    public static String ZYJ_PORT = "http://" + SPUtils.getInstance().getString(SputilsConstant.ZYJ_URL) + "/";

    public static final String REGISTERAGREEMENTURL = "http://agreement.example/";

    /**
     * FTP 意见反馈文件夹id
     */
    public static final String FTPFEEDBACK_ID = "ftpfeedback";



    /**
     * 软件默认亮度0-255
     */
    public static final float LIGHTVALUES = 25;

    /***
     * 意见反馈跳转路劲
     */
    public static final String FEEKBACKURL = REGISTERAGREEMENTURL + "app/form/feedBack/userForm." +
            "htm?feedBackId=1CIH0U8K61VQ0D01140A0000ADDD844A";

    /**
     * 数据库项目标识
     */
    public final static String APPTYPE_INFO = "5";


    public static String CACHE_PATH;

    static {
        // getExternalCacheDir returns null when shared storage is not available, so the root of
        // external storage is used instead.
        File externalCacheDir = Utils.getApp().getExternalCacheDir();
        if (externalCacheDir != null)
            CACHE_PATH = externalCacheDir.getAbsolutePath();
        else
            CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();


    }

}
