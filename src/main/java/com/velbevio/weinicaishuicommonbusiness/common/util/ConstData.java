/*
 * Defines shared constants grouped in nested interfaces: string state codes for expenses, int
 * flags for image selection, view, user, update, upload and image-check outcomes, service type ids
 * and screen route paths. Nothing is computed here; other code compares its values against these.
 */
package com.velbevio.weinicaishuicommonbusiness.common.util;

/**
 * description: 常量定义
 */

public final class ConstData {

    /**
     * Kept as a string and not final, so any code may reassign it at runtime and every later
     * reader sees the new value; the trailing comment gives the meaning of "1" and "0".
     */
    public static String NEED_CUT_IMG = "1";//用作控制上传是否需要修剪 1：正常上传 0：不上传

    /* 图片裁剪压缩相关 */
    public static long IMAGE_LIMIT = 4 * 1024;
    public static final int ROTATE_DEGREE = 90;
    /**
     * 最多旋转度数
     */
    public static final int MAX_DEGREE = 360;
    /**
     * 进度展示最大值
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * 进度展示最小值
     */
    public static final int MIN_PROGRESS = 0;

    /**
     * State codes are strings compared by text, so HANDLE_INPUT's "09" does not equal "9".
     */
    public interface ExpenseState {
        String GENERATING = "0";//生成中
        String TEMP = "1";//临时暂存
        String NOT_UPLOAD = "2";//未上传
        String PRE_NOT_PASS = "3";//预审未通过
        String PRE_PASS = "4";//预审通过
        String OTHER = "5";
        String HANDLE_INPUT = "09";//新的待处理录入
    }

    public interface ImageSelect {
        int SINGLE = 1;
        int MUTI = 2;
    }

    public interface ViewType {
        int TAKE_PHOTO = 0;
        int SELECT_ALBUMS = 1;
    }

    //报销类型大类
    public interface ServiceTypeId {
        String PLANE = "SERVICETYPE100000000000000000000";//机票
        String TRAIN = "SERVICETYPE300000000000000000000";//火车
        String HOTEL = "SERVICETYPE200000000000000000000";//酒店
        String TAXI = "SERVICETYPE400000000000000000000";//打车
    }

    public interface Operation {
        String EXPAND = "扩展";
        String SHRINK = "收缩";
    }

    //用户类型
    public interface UserType {
        int ZYJ = 0;
        int ENTERPRISE = 1;
    }

    /**
     * 订单更新类型
     */
    public interface UpdateType {
        int TICKET_PACKET = 1;//机票和火车
        int CREATE_EXPENSE = 2;
        int QUICK_AUDIT = 3; //快捷审批
        int EXPENSE_ACCOUNT = -1;//费用账目
    }

    public interface ImageResult {
        int SUCCESS = 0;//成功
        int DEGREE_ERROR = 1;//证件旋转角度>360
        int FRAME_SPACE_TOBIG = 2;//检测框间隔过大
        int NOT_FOUND = 3;//图片中不存在证件
    }

    /**
     * 创建费用上传业务的类型标志
     */
    public interface UploadType {
        /**
         * CREATE_EXPENSE and QUICK_AUDIT have the same values, 2 and 3, in UploadType and
         * UpdateType, so a number alone does not show which interface it came from.
         */
        int NORMAL_FILE = 11;//原始照片上传
        int CREATE_EXPENSE = 2;
        int QUICK_AUDIT = 3;//快捷审批
    }


    /**
     * Route paths; each is a slash-separated string whose first segment groups the screens, such
     * as /expense or /invoice.
     */
    public interface Router {
        //主界面
        String MAIN = "/app/main";
        //搜索界面
        String SEARCH = "/app/search";
        //登陆界面
        String LOGIN = "/login/loginActivity";
        /**
         * 我的费用账目
         */
        String MY_EXPENSE_ACCOUNT = "/expense/account";
        /**
         * 费用示详情页面
         */
        String EXPENSE_ACCOUNT_DETAIL = "/expense/expenseDetail";
        /**
         * 老的费用账目详情页面
         */
        String EXPENSE_ACCOUNT_New_DETAIL = "/expense/oldExpenseAccountEdtail";

        /**
         * 费用账目详情Fragment
         */
        String EXPENSE_ACCOUNT_DETAIL_FRAGMENT = "/expense/expenseDetailFragment";

        /**
         * 创建报销
         */
        String CREATE_EXPENSE = "/expense/createExpense";
        /**
         * 添加发票
         */
        String ADD_INVOICE_PICTURE_SELECT = "/invoice/addInvoice";
        /**
         * 图片管理界面
         */
        String IMAGE_MANAGER = "/invoice/imageManager";
        /**
         * 图片预览界面
         */
        String IMG_PREVIEW = "/invoice/imagePreview";
        /**
         * 发票夹
         */
        String INVOICE_FOLDER = "/invoice/invoiceFolder";
    }
}
