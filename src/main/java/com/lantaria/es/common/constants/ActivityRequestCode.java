/*
 * Gathers eleven int request codes whose values all differ: 1 to 8, 14, 273 and 274.
 */
package com.lantaria.es.common.constants;

public class ActivityRequestCode {

    public static final int COMPANY_CODE = 1;
    public static final int REIMBURSEMENT_CODE = 2;
    public static final int CREATE_EXPENSE_ACCOUNT_CODE = 3;
    public static final int SEARCH_CODE = 4;
    public static final int EXPENSE_ACCOUNT_CODE = 5;
    public static final int REQUEST_CODE_SELECT_ALBUM = 6;
    public static final int ORG_CODE = 7;
    public static final int COST_CODE = 8;
    public static final int SITE_CODE = 14;//差旅

    public static final int OUT_STUFF_ADDD = 273;//添加外聘人员
    /**
     * 0x112 is 274, one above OUT_STUFF_ADDD's 273, so the two stay distinct.
     */
    public static final int ADD_TRAVEL = 0x112;//添加行程

}
