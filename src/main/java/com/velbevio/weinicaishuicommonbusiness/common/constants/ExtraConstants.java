/*
 * Shared string keys that let the code storing a value and the code reading it use the same name.
 * Most carry an "extra:" prefix and some do not. Keys match only as whole strings, so no two
 * values may be equal, and none currently are. Some values do not spell their constant's name, so
 * code on both sides has to refer to the constant rather than retype the key.
 */
package com.velbevio.weinicaishuicommonbusiness.common.constants;

public class ExtraConstants {
    public static final String TOTAL_AMT = "extra:total_amt";
    //需要显示的垂直方向上图片的列表
    public static final String IMAGE_LIST = "extra:image_list";
    /**
     * The stored text is "extra:idididi", so a retyped key like "extra:id" would not find this
     * value.
     */
    public static final String ID = "extra:idididi";
    public static final String TITLE = "extra:title";
    /**
     * This key and the next few drop the "extra:" prefix; that is fine as long as each whole
     * string stays unique.
     */
    public static final String CAN_SELECTED_THE_SAME_DAY = "canSelectedTheSameDay";
    public static final String SEARCH_TYPE = "searchType";
    public static final String SELECTED_EMPLOYEE_LSIT = "selectEmployeeList";
    public static final String CORP_ID = "extra:corp_id";
    public static final String SELECT_POSITION = "extra:select_position";
    public static final String IS_SELECT_PHOTO = "extra:is_select_photo";

    public static final String SITE_ITEM = "extra:site_item";
    public static final String ZIP_FILE_PATH = "extra:zip_file_path";

    public static final String BIZ_CODE = "biz_code";
    public static final String TICKET_BILL_IMAGE_LIST = "extra:ticket_bill_image_list";
    public static final String APPLY_REIMB_NO = "extra:apply_reimb_no";
    public static final String TRAVEL_LIST = "travelList";

    public static final String REIMBURSEMENT_ITEM = "extra:reimbursement_item";

    //参数名-确认综合排列顺序-图片ID
    public static final String IMAGE_ID = "extra:img_id";

    //参数名-详情 -- 详情数据是否为空
    public static final String ISNOT = "extra:ISNOT";

    //参数名-详情 -- 检验  是否是详情页面或者是图片详情页面--false：不是   true：是
    public static final String CHECK = "extra:check";

    //参数名-图片编辑是否重新选择
    public static final String UPDATE_TYPE = "extra:update_type";

    //参数名--员工选择器--员工列表
    public static final String OUT_STAFF_INFO = "outStaffLIstInfo";//提交后台枚举

    //参数名--搜索
    public static final String SEARCH_ITEM = "extra:search_item";

    //参数名--乘车人
    public static final String SELECT_OUT_STAFF = "select_out_staff";

    //参数名--拍摄完图片之后编辑
    public static final String EDIT_JUPM = "extra:edit_jupm";

    //参数名--添加图片、费用类型之后主界面刷新
    public static final String HOME_JUPM = "extra:home_jupm";

    //参数名-图片编辑的图片路径
    public static final String IMAGE_PATH = "single";

    //外部系统传入的报销数据
    public static final String REIMB_INFO = "reimb_info";
    /**
     * "crop_path" has no prefix, unlike the neighbouring image keys.
     */
    public static final String CROP_PATH = "crop_path";

    public static final String BILL_PACK_ID = "extra:bill_pack_id"; // 账单包id
    public static final String NUM = "extra:num";
    public static final String IMAGE_SELECT_TYPE = "image_select_type"; // 判断是顶点选择图片还是多个图片选择的值
    /**
     * The key text is "BANK_ANME", so only code that uses BANK_NAME itself reaches the value.
     */
    public static final String BANK_NAME = "BANK_ANME"; // 银行名字
    public static final String BANK_ACCOUNT = "BANK_ACCOUNT";

    /**
     * The value is "CAN_LIMIT", shorter than the constant name.
     */
    public static final String CALENDAR_CAN_LIMIT = "CAN_LIMIT"; // 控制H5中的微选信息中的日历，是否需要一个边界的范围
    public static final String ROTATION_DEGREES = "extra:rotation_degrees"; // 旋转的角度
    /**
     * The value is just the prefix "extra:". Whole-string matching keeps it apart from longer keys
     * such as "extra:url", so only one image path list can be passed under it at a time.
     */
    public static final String IMAGE_PATH_LIST = "extra:"; // 选择多张图片的absPath的List,固定一个
    public static final String BILL_ID = "extra:bill_id";
    public static final String REIMB_ID = "extra:reimb_id"; // 报销单id
    public static final String FILE_ID = "extra:file_id"; // 文件id

    public static final String URL = "extra:url";
    public static final String URL_PARAM = "extra:url_param"; // 连接后面的参数
    public static final String MODE = "extra:mode"; // 加载图片的类型
    public static final String PUSH_STATUS = "extra:push_status"; // 下推的状态
    public static final String NEED_DELETE = "extra:need_delete"; // 是否需要删除
    public static final String WEBVIEW_JOINT_ID = "extra:webview_joint_id"; // webview中拼接的id
    public static final String WEBVIEW_TITLE = "extra:webview_title";
    public static final String WEBVIEW_SUB_TITLE = "extra:webview_sub_title";
    public static final String WEBVIEW_TYPE = "extra:webview_type";
    public static final String HAS_BTN = "hasBtn";
    public static final String VIEW_TYPE = "extra:view_type"; // 查看的样式类型
    /**
     * Stored as "extra:post_man", not a spelling of the constant name.
     */
    public static final String WEBVIEW_POST_PARAM = "extra:post_man"; // 用来确定是父类直接发送网络请求，还是回调
    public static final String ORDER_LIST = "orderList";

    /**
     * The value is "extra:hide_title" even though the constant is spelled HIDDLE_TITLE.
     */
    public static final String HIDDLE_TITLE = "extra:hide_title";

    public static final String COMPANY_TYPE = "extra:company_type"; //外部信息对应的公司代码
    public static final String CREATE_REIMBURL = "extra:create_reimbUrl"; //外部信息对应的创建报销单URL

    public static final String UPLOAD_TYPE = "extra:upload_type"; // 上传方式(拍摄，选择图片)
    /**
     * The key contains a space, which is allowed because only exact string equality matters.
     */
    public static final String IS_PRE_PASS = "is PRE_PASS";
}
