/*
 * Adds nine public String fields to HomeBean; each name equals a key value in SxgxConstant, such
 * as proceceeCallbackUrl.
 */
package com.lantaria.es.common.bean;

import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeBean;

public class SxgxHomeBean extends HomeBean {


    public String getUserinfoUrl;
    public String checkMobileUrl;
    public String unBindMobileUrl;
    public String pushMsgCountUrl;
    public String pushMsgListUrl;
    public String processSubmitterUrl;
    public String proceceeCallbackUrl;
    public String processCCerUrl;
    public String processApproverUrl;
}
