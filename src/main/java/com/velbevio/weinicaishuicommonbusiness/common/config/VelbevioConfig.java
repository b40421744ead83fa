/*
 * Holds app-wide settings for the shared business module in one eagerly created singleton. Each
 * setter returns that instance, so a host app can chain the setters once at startup, for example
 * getInstance().setNeededClass(...).setAppType(...). Most settings live in static fields that
 * feature code reads through static getters without needing the instance. The web view delegate,
 * decorator, search delegate and API delegate are instance fields, reached through getInstance().
 * Three URL setters save into SPUtils storage under SputilsConstant keys and write only while the
 * stored value is empty, so the first saved URL survives later calls and app restarts.
 */
package com.velbevio.weinicaishuicommonbusiness.common.config;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.api.delegate.ApiDelegate;
import com.velbevio.weinicaishuicommonbusiness.common.api.delegate.ApiDelegateImpl;
import com.velbevio.weinicaishuicommonbusiness.common.constants.SputilsConstant;
import com.velbevio.weinicaishuicommonbusiness.features.webview.delegate.CommonWebViewDelegate;
import com.velbevio.weinicaishuicommonbusiness.features.webview.delegate.SearchCommonDelegate;
import com.velbevio.weinicaishuicommonbusiness.features.webview.extend.CommonWebViewDecorator;
import com.zaaach.citypicker.repository.CityRepository;

import io.reactivex.functions.Consumer;

public class VelbevioConfig {
    private boolean shouldCustomBaseUrl = false ;
    private static boolean mSimpleWebView = false ;
    private static String mSimpleWebViewUrl ;
    private static Class<?> mEditClass ;
    private static Class<?> mCamearClass ;
    private static Class<?> mLoginClass ;
    /**
     * A static int starts at 0, which equals AppType.DEFAULT, so getAppType reports DEFAULT until
     * setAppType is called.
     */
    private static int mAppType ;
    private CommonWebViewDelegate mCommonWebViewDelegate ;
    private CommonWebViewDecorator mCommonWebViewDecorator ;
    private SearchCommonDelegate mSearchCommonDelegate ;
    private static boolean mCanShowRemark ;
    private static boolean mCanTakePhoto ;
    private static boolean mShowExpenseDetialShareBtn = false ; //此页面是否显示分享按钮
    private static boolean mCanFindFourPoint = false ; // 默认选择图片时，不需要定位四个点
    private ApiDelegate mApiDelegate;
    private static boolean mCanDeletePicInExpenseDetail = false ; // 默认是不可以删除图片的
    private static boolean mCityFromOtherSource = false ;
    /**
     * Null unless setCustomCityRepository is called; getCustomCityRepository returns it unchanged.
     */
    private static CityRepository mCityRepository ;

    private Consumer<Object> mGetCall ;

    /**
     * 应用的类型
     *
     * 0：默认
     */
    public interface AppType{
        /**
         * The codes are plain ints and are not in order (0, 4, 3, 11), so a new type only needs a
         * value that differs from these.
         */
        int DEFAULT = 0 ;
        int SXGX = 4 ;

        int ML_ZYD = 3 ;

        int HEGE = 11 ;
    }

    /**
     * 用单例模式
     */
    private static VelbevioConfig velbevioConfig = new VelbevioConfig();
    /**
     * The private constructor makes the eagerly created velbevioConfig the only instance, so "return
     * this" and "return velbevioConfig" in the setters hand back the same object.
     */
    private VelbevioConfig(){};
    /**
     * The instance is built when the class loads, so this never returns null and never creates
     * another object.
     */
    public static VelbevioConfig getInstance(){
        return velbevioConfig ;
    }

    /**
     * 设置简化版的url
     * @param mIsSimpleWebViewUrl
     */
    public VelbevioConfig setSimpleWebViewUrl (String mIsSimpleWebViewUrl){
        // Kept only in a static field and not saved to SPUtils, unlike the base, ZYJ and
        // enterprise URLs, so it must be set again on each launch.
        VelbevioConfig.mSimpleWebViewUrl = mIsSimpleWebViewUrl ;
        return velbevioConfig ;
    }

    /**
     * 初始化下必要的参数
     * @param editClass
     * @param camearClass
     * @param loginClass
     * @return
     */
    public VelbevioConfig setNeededClass (Class<?> editClass, Class<?> camearClass, Class<?> loginClass){
        // All three classes are replaced together, so passing null for one clears it; the static
        // getters return null until this runs.
        VelbevioConfig.mEditClass = editClass ;
        VelbevioConfig.mCamearClass = camearClass ;
        VelbevioConfig.mLoginClass = loginClass ;
        return velbevioConfig ;
    }

    public static Class<?> getEditClass (){
        return mEditClass ;
    }

    public static Class<?> getCameraClass (){
        return mCamearClass ;
    }

    public static Class<?> getLoginClass (){
        return mLoginClass ;
    }


    /**
     * 设置简化版是否开启
     *
     * @param isSimpleWebView
     * @return
     */
    public VelbevioConfig setSimleWebView(boolean isSimpleWebView){
        // mSimpleWebView is static, so assigning it through this changes what getSimpleWebView
        // reports to every caller.
        this.mSimpleWebView = isSimpleWebView ;
        return velbevioConfig ;
    }

    /**
     * 设置基本的url
     * @param wenicaishuiUrl
     */
    public VelbevioConfig setVelbevioUrl(String wenicaishuiUrl){
        // SPUtils.getString returns an empty string for a missing key, so this write happens only
        // on first install or after the key is removed; a later call with a different URL leaves
        // the stored one in place.
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString(SputilsConstant.ONLY_URL))){ // 如果为空的话就设置，不然不设置
            SPUtils.getInstance().put(SputilsConstant.ONLY_URL, wenicaishuiUrl); // 必须使用
        }
        return velbevioConfig ;
    }

    /**
     * 设置普通的通用的WebViewDelegate
     * @return
     */
    public VelbevioConfig setCommonWebViewDelegate (CommonWebViewDelegate commonWebViewDelegate){
        this.mCommonWebViewDelegate = commonWebViewDelegate ;
        return velbevioConfig ;
    }

    /**
     * Instance field with no default, so this returns null until setCommonWebViewDelegate runs;
     * the decorator and search delegate getters below behave the same way.
     */
    public CommonWebViewDelegate getCommonWebViewDelegate(){
        return mCommonWebViewDelegate ;
    }

    /**
     * 设置通用的webView的装饰器
     * @return
     */
    public VelbevioConfig setCommonDelegateDecorator (CommonWebViewDecorator decorator){
        this.mCommonWebViewDecorator = decorator ;
        return velbevioConfig ;
    }

    public CommonWebViewDecorator getCommonWebViewDecorator() {
        return this.mCommonWebViewDecorator ;
    }

    /**
     * 设置选择搜索的通用的代理
     * @param delegate
     * @return
     */
    public VelbevioConfig setSearchCommonDelegate (SearchCommonDelegate delegate){
        this.mSearchCommonDelegate = delegate ;
        return velbevioConfig ;
    }

    public SearchCommonDelegate getSearchCommonDelegate() {
        return this.mSearchCommonDelegate ;
    }

    /**
     * 设置zyj的url
     */
    public VelbevioConfig setZYJUrl(String zyjUrl){
        // Writes under SputilsConstant.ZYJ, not ZYJ_URL, and as with the base URL a saved
        // non-empty value takes precedence over the argument.
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString(SputilsConstant.ZYJ))){ // 如果是null的话，就重新设置，否则就不重新设置了
            SPUtils.getInstance().put(SputilsConstant.ZYJ, zyjUrl);
        }
        return velbevioConfig ;
    }
    /**
     * 设置常用联系人列表是否可以添加备注
     */
    public VelbevioConfig setCanAddRemark(boolean config){
        // The field is static, so the instance getter getCanShowRemark sees the same value
        // wherever it is called; it starts false.
        this.mCanShowRemark = config ;
        return this ;
    }

    public boolean getCanShowRemark(){
        return this.mCanShowRemark ;
    }

    /**
     * 设置基础的api代理
     * @param delegate
     * @return
     */
    public VelbevioConfig setApiDelegate(ApiDelegate delegate){
        this.mApiDelegate = delegate ;
        return this ;
    }

    public ApiDelegate getApiDelegate(){
        // With no delegate set, ApiDelegateImpl is created and stored, so later calls return that
        // same object; after setApiDelegate(null), the next call creates a fresh default.
        if (ObjectUtils.isEmpty(mApiDelegate)){
            mApiDelegate = new ApiDelegateImpl() ;
        }
        return this.mApiDelegate ;
    }

    /**
     * 设置费用详情页内容是否可以分享
     *
     * 默认是不可以分享的，必须主动设置
     * @param config
     * @return
     */
    public VelbevioConfig setCanShowShareBtn (boolean config){
        this.mShowExpenseDetialShareBtn  = config ;
        return this ;
    }

    public boolean getCanShareExpenseDetailShareBtn (){
        return mShowExpenseDetialShareBtn ;
    }

    /**
     * 设置“企业动态”webview的url
     */
    public VelbevioConfig setEnterpriseUrl (String url){
        // Same persist-once rule as setVelbevioUrl: an existing non-empty value under
        // "enterpriseUrl" is left untouched.
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString(SputilsConstant.ENTERPRISE_URL))) {
            SPUtils.getInstance().put(SputilsConstant.ENTERPRISE_URL, url);
        }
        return velbevioConfig ;
    }

    /**
     * 设置app的类型
     * @param type
     * @return
     */
    public VelbevioConfig setAppType(int type){
        // No range check: any int is stored and returned by getAppType as is.
        this.mAppType = type ;
        return velbevioConfig ;
    }

    /**
     * 是否可以拍照
     * @param isCan
     * @return
     */
    public VelbevioConfig setCanTakePhoto(boolean isCan){
        this.mCanTakePhoto = isCan ;
        return velbevioConfig ;
    }

    /**
     * Reads the static flag without an instance; false until setCanTakePhoto(true) runs.
     */
    public static boolean canTakePhoto (){
        return mCanTakePhoto ;
    }

    /**
     * 是否可以找角点
     * @param canFindPoint
     * @return
     */
    public VelbevioConfig setCanFindFourPoint(boolean canFindPoint){
        // canFindFourFoint reads this flag, which stays false unless set here.
        this.mCanFindFourPoint = canFindPoint ;
        return velbevioConfig ;
    }

    public static boolean canFindFourFoint(){
        return mCanFindFourPoint ;
    }

    public static int getAppType (){
        return mAppType ;
    }

    /**
     * Reports the flag written by canDeletePicInExpenseDetail; false unless that method was called
     * with true.
     */
    public static boolean getDeleteExpenseDetail(){
        return mCanDeletePicInExpenseDetail ;
    }


    public static boolean getSimpleWebView(){
        return mSimpleWebView ;
    }

    /**
     * Null until setSimpleWebViewUrl runs, and independent of the on/off flag set through
     * setSimleWebView.
     */
    public static String getSimpleWebViewUrl(){
        return mSimpleWebViewUrl ;
    }

    /**
     * 设置是否可以在费用详情删除发票
     * @param config
     * @return
     */
    public VelbevioConfig canDeletePicInExpenseDetail(boolean config){
        this.mCanDeletePicInExpenseDetail = config ;
        return velbevioConfig ;
    }

    /**
     * 外部选择城市，需要其他接口时使用此方法设置
     *
     * 不使用的话默认是false
     * @param config
     * @return
     */
    public VelbevioConfig setSelectCityFromOtherSource (boolean config){
        // Stores only the flag; the repository is set separately through setCustomCityRepository
        // and can still be null while this is true.
        this.mCityFromOtherSource = config ;
        return velbevioConfig ;
    }

    public static boolean getSelectCityFromOtherSource(){
        return mCityFromOtherSource ;
    }

    public VelbevioConfig setCustomCityRepository(CityRepository cityRepository){
        this.mCityRepository = cityRepository ;
        return velbevioConfig; 
    }
    
    public static CityRepository getCustomCityRepository(){
        return mCityRepository ;
    }
}
