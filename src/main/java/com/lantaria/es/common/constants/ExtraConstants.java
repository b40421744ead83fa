/*
 * Names the keys under which values are passed and read back, as String constants. The sender and
 * receiver must use the same constant, since lookups match the exact text. Most values start with
 * extra:, but IMAGE_PATH, URL_TYPE, JUMP_CLSSS, CROP_PATH, BIZ_CODE, OUT_STAFF_INFO and
 * TRAVEL_LIST do not.
 */
package com.lantaria.es.common.constants;

public class ExtraConstants {
    /**
     * 图片路径
     */
    public static final String IMAGE_PATH = "single";
    /**
     * Its value is the bare prefix, so it is a leading substring of every other extra: key in this
     * class.
     */
    public static final String IMAGE_PATH_LIST = "extra:";
    public static final String IMAGE_ID = "extra:img_id";

    /**
     * 图片列表
     */
    public static final String IMAGE_LIST = "extra:image_list";
    /**
     * 预览的是否是票据图片
     */
    public static final String TICKET_BILL_IMAGE_LIST = "extra:ticket_bill_image_list";
    public static final String TOTAL_AMT = "extra:total_amt";
    public static final String MODE = "extra:mode";
    public static final String URL = "extra:url";
    public static final String WEBVIEW_TITLE = "extra:webview_title";
    public static final String WEBVIEW_SUB_TITLE = "extra:webview_sub_title";

    public static final String CHECK = "extra:check";
    public static final String EDIT_JUPM = "extra:edit_jupm";
    public static final String HOME_JUPM = "extra:home_jupm";
    public static final String UPDATE_TYPE = "extra:update_type";
    public static final String FILE_ID = "extra:file_id";
    public static final String APPLY_REIMB_NO = "extra:apply_reimb_no";
    public static final String BILL_PACK_ID = "extra:bill_pack_id";
//    邀请我的加入ID
    public static final String CORP_ID = "extra:corp_id";
    public static final String COMPANY_TYPE = "extra:company_type";
    public static final String REIMBURSEMENT_ITEM = "extra:reimbursement_item";
    public static final String SEARCH_ITEM = "extra:search_item";
    public static final String NUM = "extra:num";
    /**
     * webview类型
     */
    public static final String WEBVIEW_TYPE = "extra:webview_type";
    /**
     * webview 加入集团 传递邀请ID
     */
    public static final String WEBVIEW_JOINT_ID = "extra:webview_joint_id";

    public static final String UPLOAD_TYPE = "extra:upload_type";
    public static final String CREATE_REIMBURL = "extra:create_reimbUrl";
    public static final String VIEW_TYPE = "extra:view_type";
    public static final String BILL_ID = "extra:bill_id";
    public static final String PUSH_STATUS = "extra:push_status";

    /**
     * 默认选中位置
     */
    public static final String SELECT_POSITION = "extra:select_position";

    /**
     * 删除票据图片状态
     */
    public static final String NEED_DELETE = "extra:need_delete";
    /**
     * 是否选择图片
     */
    public static final String IS_SELECT_PHOTO = "extra:is_select_photo";
    /**
     * 标题
     */
    public static final String TITLE = "extra:title";

    /**
     * The value repeats the constant name in capitals with no prefix.
     */
    public static final String URL_TYPE = "URL_TYPE";

    public static final String URL_PARAM = "extra:url_param";
    /**
     * 传递动态表单id与版本号
     */
    public static final String WEBVIEW_POST_PARAM = "extra:post_man";

    /**
     * 上传到第三方系统的 报销单ID
     */
    public static final String REIMB_ID = "extra:reimb_id";
    public static final String ZIP_FILE_PATH = "extra:zip_file_path";
    public static final String ROTATION_DEGREES = "extra:rotation_degrees";
    /**
     * 跳转Class
     */
    public static final String JUMP_CLSSS = "jump_class";

    /**
     * The key text reads hide_title, not the constant's spelling, so only the constant should be
     * used to look it up.
     */
    public static final String HIDDLE_TITLE = "extra:hide_title";

    /**
     * Keeps capitals in the key; matching is case-sensitive, so extra:isnot would be a different
     * key.
     */
    public static final String ISNOT = "extra:ISNOT";

    /**
     * Has no extra: prefix, so it cannot equal any prefixed key here.
     */
    public static final String CROP_PATH="crop_path";

    /**
     * 业务编码：
     * 1：报销 2：分享
     * 针对上传到第三方审核系统
     */
    public static final String BIZ_CODE="biz_code";


    public static final String OUT_STAFF_INFO="outStaffLIstInfo";
    public static final String TRAVEL_LIST="travelList";

}
