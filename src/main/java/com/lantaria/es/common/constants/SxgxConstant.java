/*
 * Holds key Strings. The first nine values equal the field names of SxgxHomeBean, so each of those
 * keys matches one property name there, and the nested Extra class keeps a further key apart.
 */
package com.lantaria.es.common.constants;

public class SxgxConstant {

    public static final String GETUSERINFOURL = "getUserinfoUrl";
    /**
     * 验证番号
     */
    public static final String CHECKMOBILEURL = "checkMobileUrl";
    /**
     * 解绑番号
     */
    public static final String UNBINDMOBILEURL = "unBindMobileUrl";
    /**
     * 推送消息
     */
    public static final String PUSMSGCOUNTURL = "pushMsgCountUrl";
    /**
     * 推送消息列表
     */
    public static final String PUSHMSGLISTURL = "pushMsgListUrl";
    /**
     * 待处理:提交人
     */
    public static final String PROCESSSUBMITTERURL = "processSubmitterUrl";
    /**
     * 已处理：审批人回调
     */
    public static final String PROCECEECALLBACKURL = "proceceeCallbackUrl";
    /**
     * 待处理：抄送人
     */
    public static final String PROCESSCCERURL = "processCCerUrl";
    /**
     * 待处理：审核人
     */
    public static final String PROCESSAPPROVERURL = "processApproverUrl";



    public static final String FACE_RESULT = "face_result";
    /**
     * The key reads phone_code, so the constant name alone does not give the stored text.
     */
    public static final String PHONE = "phone_code";

    public static final String RP_TOKEN = "rp_token";

    public static final String CUTIMAGEFLAG = "cutImageFlag";

    /**
     * Referenced as SxgxConstant.Extra.BINDED; its value, un_bing_phone, differs from the name.
     */
    public static class Extra {
        /**
         * 是否绑定手机号
         */
        public static final String BINDED = "un_bing_phone";
    }
}
