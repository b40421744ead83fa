/*
 * Declares the text keys for stored settings and addresses. The class extends the common
 * SputilsConstant, so callers see both sets of keys, but a constant declared here with a base name
 * hides the base one for anyone who names this subclass. Key values mix snake_case and camelCase
 * and often differ from the constant name; for example, CREATE_APPLY_INFO maps to createMy_APPLIC.
 * Lookups must therefore go through the constant.
 */
package com.lantaria.es.common.constants;

/**
 * Static fields are inherited, so a key named through this class also reaches the base keys,
 * unless a field of the same name here hides it.
 */
public class SputilsConstant extends com.velbevio.weinicaishuicommonbusiness.common.constants.SputilsConstant {

    /**
     * 是否是第一次打开APP
     */
    public static final String IS_FIRST = "is_first";
    /**
     * 用户名
     */
    public static final String LOGIN_NAME = "login_name";
    /**
     * token
     */
    public static final String TOKEN = "token";
    /**
     * 外部地址
     */
    public static final String ONLY_URL = "baseUrl";

    /**
     * Hides a ZYJ_URL in the base class. AppConfig reads the base one through the base type, so
     * both name the same stored entry only when their values match.
     */
    public static final String ZYJ_URL = "zyj_url";
    /**
     * ENTERPRISE_URL and RECOGNIZE_NO use camelCase keys, while ZYJ_URL above uses snake_case.
     */
    public static final String ENTERPRISE_URL = "enterpriseUrl";
    public static final String RECOGNIZE_NO = "recognizeNo";
    /**
     * The key text ends in three spaces, and stored keys match on the full string, so code must
     * use this constant rather than retyping the key.
     */
    public static final String QUERYHOMEDATAURL = "queryHomeDataUrl   ";
    /**
     * This key and the next two are camelCase text equal to the lowerCamel form of their constant
     * names, unlike the snake_case keys above.
     */
    public static final String QUERYAUTHDATAURL = "queryAuthDataUrl";
    public static final String QUERYEXISTORDERURL = "queryExistOrderUrl";
    public static final String QUERYHOTCITYLISTURL = "queryHotCityListUrl";
    /**
     * 新版个人中心地址
     */
    public static final String USER_CENTER_URL = "user_center_url";
    /**
     * 新版上传报销单
     */
    public static final String CREATE_REIMB_URL = "create_reimb_url";
    /**
     * 查询票据详情
     */
    public static final String SELECT_BILL_URL = "select_bill_url";
    /**
     * 审核结果分页查询
     */
    public static final String AUDIT_RESULT_PAGE_URL = "audit_result_page_url";
    /**
     * 我的报销单列表
     */
    public static final String MY_REIMB_LIST_URL = "my_reimb_list_url";
    /**
     * 审核异常提醒
     */
    public static final String BILL_EXCEPTIONS_URL = "bill_exceptions_url";

    /**
     * 创建我的申请单
     */
    public static final String CREATE_APPLY_INFO = "createMy_APPLIC";
    /**
     * 新版报销单审核详情
     */
    public static final String MY_NEW_REIMB_DETAIL_URL = "my_new_reimb_detail_url";
    /**
     * 旧版报销单审核详情
     */
    public static final String MY_OLD_REIMB_DETAIL_URL = "my_old_reimb_detail_url";
    /**
     * 我的报销单详情正文
     */
    public static final String MY_REIMB_BILL_RESULT_URL = "my_reimb_bill_result_url";
    /**
     * 是否上传图片
     */
    public static final String IS_UP_LOAD_IMAGE_URL = "is_up_load_image_url";
    /**
     * 外部系统 图片上传状态修改
     */
    public static final String UPDATE_IMG_STATUS_URL = "update_img_status_url";
    /**
     * 配置oss
     */
    public static final String GET_OSS_CONFIG_URL = "get_oss_config_url";
    /**
     * 我的报销单修改
     */
    public static final String UPDATE_REIMB_STATUS_URL = "update_reimb_status_url";
    /**
     * 票据列表 批量转包
     */
    public static final String JOIN_PACK_URL = "join_pack_url";
    /**
     * 票据列表 首页数据单
     */
    public static final String BILL_PACK_INDEX_URL = "bill_pack_index_url";
    /**
     * 查询用户提交过的报销单列表
     */
    public static final String QUERY_NEW_REIMB_LIST_URL = "query_new_reimb_list_url";
    /**
     * 单个票据放弃与废弃
     */
    public static final String UPDATE_BILL_DEL_STATUS_URL = "update_bill_del_status_url";
    /**
     * 修改报销单状态为作废
     */
    public static final String SUBMIT_REIMB_URL = "submit_reimb_url";
    /**
     * 报销单列表 查询查询没有免密登陆那的
     */
    public static final String QUERY_NO_READ_DATA_URL = "query_NO_READ_DATA_URL";
    /**
     * 查询未选中的票据图片数量
     */
    public static final String QUERY_SELECT_BILL_NUM_URL = "query_select_bill_num_url";
    /**
     * 我的审核申请列表
     */
    public static final String MYAUDITAPPLYLISTURL = "myAuditApplyListUrl";
    /***
     * 我的行程申请单详情
     */
    public static final String MYTRAVELAPPLYDETAILURL = "myTravelApplyDetailUrl";
    /***
     * 我的行程订单列表
     */
    public static final String MYTRAVELORDERLISTULR = "myTravelOrderListUlr";
    /**
     * 查询门户
     */
    public static final String QUERY_BASE_PORTAL_LIST = "query_NO_base_portal";
    /**
     * 查询舱位等级
     */
    public static final String QuERY_AIR_SEAT_LEVEL_LIST_URL = "query_AIRLEVEL";
    /**
     * 我的差旅申请列表
     */
    public static final String MY_TRAVEL_APLLY_LIST_URL = "myTravelApplyListUrl";
    /**
     * 推送报销单至外部系统
     */
    public static final String PUSH_REIMB_TO_OUT_SYSTEM_URL = "push_reimb_to_out_system_url";

    /**
     * 阐述旅PHP预账单保存 1 保存 2 二次保存
     */
    public static final String SAVE_PRE_ORDER_URL = "save_pre_order";

    /**
     * 标识 账易捷为新模板（沿用旧版）
     */
    public static final String ZYJ = "account_easy";

    /**
     * 到的当前城市信息
     */
    public static final String CURRENT_CITY = "current_city";
    /**
     * 记录选择城市信息
     */
    public static final String RECORD_CITY = "record_city";
    /**
     * 身份类型  员工(本人)：ME , 借款人：OTHER
     */
    public static final String USER_TYPE = "user_type_ll";

    /**
     * 未上传提单的票据图片
     */
    public static final String UN_UNLOPAD_IMG_MAP_LIST = "un_upload_img_map_list";

    /**
     * 已上传票据内容保存
     */
    public static final String EXPENSE_IMG_LIST_JSON = "expense_img_list_json";

    /**
     * 是否有申请单权限
     */
    public static final String TRAVEL_AUTH = "travel_auth";

    /**
     * 是否有创建报销单权限
     */
    public static final String CREATE_REIMB_AUTH = "create_reimb_auth";
}
