package com.velbevio.weinicaishuicommonbusiness.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the endpoint URLs and home data as public fields with no defaults; the newest bills and
 * their count also have getters. Any field not filled stays null, or 0 for the ints.
 */
public class HomeBean {

    public String updateReimbStatusUrl;
    public String updateImgStatusUrl;
    public String queryReimBillListUrl;//查询用户发票夹数据
    public String selectBillUrl;
    public String querySelectBillNumUrl;
    public String billExceptionsUrl;//查询未知发票
    public String billPackIndexUrl;

    public String userCenterUrl;//个人中心地址
    public String myTravelOrderListUlr;//我的订单
    public String savePreOrderUrl;//下单接口
    public String queryExistOrderUrl;//查询订单

    public String queryBasePortalListUrl;
    public String queryUpdateCityListUrl;//查询更新列表数据
    public String queryHotCityListUrl;//查询热门城市数据
    public String queryHomeDataUrl;//首页查询（代办数据，更新数据，未读数据）
    public String queryNoReadDataUrl;//查询未读数据
    public String createTravelApplyUrl;//创建差旅
    public String myAuditApplyListUrl;//我的待办
    public String myTravelApplyListUrl;//我的自办
    public String auditResultPageUrl;//审批结果
    public String queryAirSeatLevelListUrl;//查询飞机舱位等级
    public String myTravelApplyDetailUrl;




    public String submitReimbUrl;//提交报销单
    public String pushReimbToOutSystemUrl;//推送到报销域
    public String createReimbUrl;//创建老板报销单
    public String updateBillDelStatusUrl;//删除发票
    public String updateAttachmentRemarkUrl;//修改发票
    public String myReimbListUrl;//我的报销
    public String joinPackUrl;//附件关联报销单
    public String myReimbBillResultUrl;//我的报销中详情
    public String getOssConfigUrl;
    public String queryNewReimbListUrl;
    public String myNewReimbDetailUrl;
    public String myOldReimbDetailUrl;
    public String queryAuthDataUrl;
    public String isUploadImageUrl;
    public String revokeReimbFormUrl;
    public String submitReimbPullOAUrl;

    /**
     * An int here, while AuthBean keeps a field of the same name as a String.
     */
    public int createReimbAuth;

    //报销单数量，首页查询返回的 reimbNum 也读到这里
    @SerializedName(value = "num", alternate = {"reimbNum"})
    public int num;



    public List<CorpBean> corpList;
    public String cutImageFlag;//截图上传按钮显示标志
    public String corpName;

    public List<Reimbursement> reimbList;

    public List<Reimbursement> getReimbList() {
        return reimbList;
    }

    public String getReimbNum() {
        return String.valueOf(num);
    }

}
