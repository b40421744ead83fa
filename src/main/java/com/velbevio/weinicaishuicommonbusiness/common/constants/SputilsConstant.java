package com.velbevio.weinicaishuicommonbusiness.common.constants;

/**
 * SPUtils里面的参数
 */
public class SputilsConstant {
    /**
     * Keys for values kept in SPUtils preferences. These values persist on the device, so changing
     * a key string leaves data saved under the old key unread.
     */
    public static final String TOKEN = "token";

    public static final String QUERY_BASE_PORTAL_LIST = "query_NO_base_portal"; // 基础信息配置的url
    public static final String QUERY_NEW_REIMB_LIST_URL = "query_new_reimb_list_url"; // 查询我的新报销列表的链接
    public static final String QUERY_REIMB_BILL_LIST_URL = "reimb_bill_img_url_list"; // 获取报销url
    public static final String UN_UNLOPAD_IMG_MAP_LIST = "un_upload_img_map_list"; // 未上传图片列表
    public static final String IS_UP_LOAD_IMAGE_URL = "is_up_load_image_url"; // 已经上传的图片的URL
    public static final String GET_OSS_CONFIG_URL = "get_oss_config_url"; // 获取用户oss的配置信息

    public static final String QuERY_AIR_SEAT_LEVEL_LIST_URL = "query_AIRLEVEL";
    public static final String MY_NEW_REIMB_DETAIL_URL = "my_new_reimb_detail_url";
    public static final String UPDATE_REIMB_STATUS_URL = "update_reimb_status_url"; //查询账单包状态的接口
    public static final String UPDATE_IMG_STATUS_URL = "update_img_status_url"; // 更新图片状态的url
    public static final String BILL_EXCEPTIONS_URL = "bill_exceptions_url"; // 票据异常的url
    public static final String EXPENSE_IMG_LIST_JSON = "expense_img_list_json";//选图界面返回的发票详情json串
    public static final String SUBMIT_REIMB_URL = "submit_reimb_url";
    public static final String QUERY_NO_READ_DATA_URL = "query_NO_READ_DATA_URL";
    public static final String RECORD_CITY = "record_city";
    public static final String CURRENT_CITY = "current_city";
    public static final String QUERY_SELECT_BILL_NUM_URL = "query_select_bill_num_url"; // 查询选择票据的数量链接
    public static final String USER_CENTER_URL = "user_center_url"; //跳转到供应商详情
    public static final String SAVE_PRE_ORDER_URL = "save_pre_order"; // 保存预订单
    public static final String CREATE_REIMB_URL = "create_reimb_url"; // 创建报销单
    public static final String MY_OLD_REIMB_DETAIL_URL = "my_old_reimb_detail_url";// 报销单详情老版本
    public static final String MY_REIMB_BILL_RESULT_URL = "my_reimb_bill_result_url"; // 规则引擎结果
    public static final String AUDIT_RESULT_PAGE_URL = "audit_result_page_url"; // 跳转到审批页面
    public static final String MY_REIMB_LIST_URL = "my_reimb_list_url"; // 我的报销列表
    public static final String PUSH_REIMB_TO_OUT_SYSTEM_URL = "push_reimb_to_out_system_url"; // 下推到微选系统
    public static final String BILL_PACK_INDEX_URL = "bill_pack_index_url"; // 账单包列表
    public static final String SELECT_BILL_URL = "select_bill_url"; // 选择账单地址
    public static final String JOIN_PACK_URL = "join_pack_url"; // 账单eg加入包地址
    public static final String CUTIMAGEFLAG = "cutImageFlag";// 记录是否裁剪图片
    public static final String CREATE_REIMB_AUTH = "create_reimb_auth";// 记录是否拥有创建报销单的权限
    public static final String TRAVEL_AUTH = "travel_auth";// 记录是否拥有创建出行单的权限
    public static final String CREATE_APPLY_INFO = "createMy_APPLIC"; // 记录是否是创建创建申请 C为正在创建，会创建申请，D 表示创建以及完成
    public static final String USER_TYPE = "user_type_ll"; // 1 代表员工登录方式， 2代表管理员登录方式
    public static final String UPDATE_BILL_DEL_STATUS_URL = "update_bill_del_status_url"; // 更新账单是否删除url
    /**
     * This key ("zyj_url") is distinct from ZYJ ("account_easy"), which is the key
     * VelbevioConfig.setZYJUrl writes.
     */
    public static final String ZYJ_URL = "zyj_url";
    public static final String MY_TRAVEL_APLLY_LIST_URL = "myTravelApplyListUrl";//我的出行单
    public static final String MYAUDITAPPLYLISTURL = "myAuditApplyListUrl";//我的审批
    public static final String QUERYUPDATECITYLISTURL = "queryupdatecitylisturl";//请求城市列表
    public static final String MYTRAVELAPPLYDETAILURL = "myTravelApplyDetailUrl";//出行单详情
    public static final String MYTRAVELORDERLISTULR = "myTravelOrderListUlr";//差旅订单详情
    public static final String QUERYHOTCITYLISTURL = "queryHotCityListUrl";//请求当前thot城市列表
    /**
     * The key includes three trailing spaces. Only the constant will match what was stored with
     * it.
     */
    public static final String QUERYHOMEDATAURL = "queryHomeDataUrl   ";//请求首页数据
    public static final String UPDATEATTACHMENTREMARKURL = "updateAttachmentRemarkUrl";//更改附件备注
    public static final String QUERYEXISTORDERURL = "queryExistOrderUrl";//请求行程单
    public static final String QUERYAUTHDATAURL = "queryAuthDataUrl";//请求差旅权限
    public static final String SUBMITREIMBPULLOAURL = "submitReimbPullOAUrl";//报销单推送
    public static final String REVOKEREIMBFORMURL = "revokeReimbFormUrl";//撤回单据
    public static final String MAIN_HTML = "hegeMain";
    
    public static final String LOGIN_NAME = "login_name";

    public static final String MISDOMAINAPP = "misDomainApp";//是否是灵活用工
    /**
     * Written by VelbevioConfig.setZYJUrl only while the stored value is empty.
     */
    public static final String ZYJ = "account_easy";
    /**
     * Written by VelbevioConfig.setVelbevioUrl only while the stored value is empty, so the first
     * saved base URL persists.
     */
    public static final String ONLY_URL = "baseUrl"; // 基础的url
    /**
     * Written by VelbevioConfig.setEnterpriseUrl under the same first-value-wins rule.
     */
    public static final String ENTERPRISE_URL = "enterpriseUrl"; // 企业动态的url
    public static final String IS_FIRST = "is_first"; // 是否是第一个条目
}
