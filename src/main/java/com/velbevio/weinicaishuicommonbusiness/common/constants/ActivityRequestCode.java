/*
 * Request codes for screens started for a result. Most are built as a chain in which each value
 * adds to the one before, so changing an early value shifts every later one.
 */
package com.velbevio.weinicaishuicommonbusiness.common.constants;

/**
 * 特定页面跳转的请求码
 */
public class ActivityRequestCode {
    public  static final int COMPANY_CODE = 1;
    public   static final int REIMBURSEMENT_CODE = COMPANY_CODE+1;
    public   static final int CREATE_EXPENSE_ACCOUNT_CODE = REIMBURSEMENT_CODE+1;
    public  static final int SEARCH_CODE = CREATE_EXPENSE_ACCOUNT_CODE+1;
    public  static final int EXPENSE_ACCOUNT_CODE = SEARCH_CODE+1;
    public  static final int REQUEST_CODE_SELECT_ALBUM = EXPENSE_ACCOUNT_CODE+1;
    public  static final int ORG_CODE = REQUEST_CODE_SELECT_ALBUM+1;
    public  static final int COST_CODE = ORG_CODE+1;
    /**
     * Jumps by 6 from COST_CODE (8) to 14, leaving 9 to 13 unused; CORP_PROVIDER_FUNCTION then
     * adds 4 to reach 18.
     */
    public  static final int SITE_CODE = COST_CODE+6;
    public  static final int CORP_PROVIDER_FUNCTION = SITE_CODE+4;
    public  static final int SELECT_LOAN_INFO = CORP_PROVIDER_FUNCTION+1;
    /**
     * ExtraConstants also declares SELECT_OUT_STAFF, as a String, so static-importing both classes
     * makes the simple name ambiguous.
     */
    public  static final int SELECT_OUT_STAFF = SELECT_LOAN_INFO+1;
    public  static final int SELECT_PROJECT_NAME = SELECT_OUT_STAFF+1;
    public  static final int SELECT_PAY_DEPAREMTN = SELECT_PROJECT_NAME+1;
    public  static final int SELECT_TRAFFIC_TOOL = SELECT_PAY_DEPAREMTN+1;
    public  static final int SELECT_OTHER_FEE_TYPE = SELECT_TRAFFIC_TOOL+1;
    /**
     * Adds 8 to SELECT_OTHER_FEE_TYPE (24) to give 32, so 25 to 31 sit outside the chain;
     * SELECT_POSITION_LEVEL takes 25 from that gap.
     */
    public  static final int SELECT_REIMBTYPE = SELECT_OTHER_FEE_TYPE+8;
    public  static final int SELECT_OUT_FEE = SELECT_REIMBTYPE+1;
    public  static final int SELECT_TRAVEL_TYPE = SELECT_OUT_FEE+1;
    /**
     * The literals 274 and 273 lie far above the chain's top value of 34, so they cannot collide
     * with it.
     */
    public static final int ADD_TRAVEL = 274;
    public static final int SELECT_POSITION_LEVEL = 25;
    public static final int OUT_STUFF_ADDD = 273;


}
