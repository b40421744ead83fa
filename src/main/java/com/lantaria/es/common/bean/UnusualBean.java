/*
 * Holds a check result whose errorInfo list nests further UnusualBean items; the int fields,
 * including isAbandoned and isWarn, default to 0.
 */
package com.lantaria.es.common.bean;

import java.util.List;

public class UnusualBean {

    /**
     * checkStatus : 2
     * responseMsg : 下面为OCR部分可能识别有误的FORM字段，请确认是否正确：
     */

    public int checkStatus;
    public String responseMsg;
    public List<UnusualBean> errorInfo;
    public String errorDes;//文字描述，非本地相关字段
    public int isAbandoned;// 是否废弃
    public int isWarn;// 是否预警
}
