/*
 * Formats parts of today's date from a fresh Calendar on each call.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import java.util.Calendar;

/**
 * 今天的日期文字
 */
public class DataString {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 如 "星期一"
     */
    public static String stringWeek() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the index
        // into WEEKS.
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 如 "2019年05月"
     */
    public static String getYearAndMonth() {
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based: May gives 4, which becomes 5 and prints as "05".
        return String.format("%d年%02d月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 如 "08"
     */
    public static String getDay() {
        return String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
}
