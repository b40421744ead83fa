/*
 * Lets the user search or browse one kind of item, chosen by the int extra "extra:webview_type",
 * and returns the picked SearchBean to the caller under "extra:search_item" with RESULT_OK. init
 * reads the extras, picks the delegate, builds the adapter and starts the first load. getData then
 * routes each type either to a single fetch of a whole list, which is later filtered on the
 * device, or to a paged server search. The paged path shares page, keyWord, isMoreLoading and
 * mSearchBeanList with the scroll listener and the search button, which advance or reset them.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.adpater.SearchDepartmentAdapter;
import com.velbevio.weinicaishuicommonbusiness.features.webview.delegate.SearchCommonDelegate;
import com.velbevio.weinicaishuicommonbusiness.features.webview.delegate.SearchCommonDelegateImpl;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCommonActivity extends BaseActivity implements View.OnClickListener {

    EditText mCpSearchBox;
    RecyclerView mRecSearch;
    Button mBtnAddApply;
    /**
     * Items for the paged types and the list the local filters read; the paged callbacks append to
     * it and then notify the adapter that was built from it.
     */
    List<SearchBean> mSearchBeanList = new ArrayList<>();
    /**
     * Trimmed text of the search box, set only when the search button is pressed; it is empty
     * until then, so the first load searches with an empty name.
     */
    String keyWord = "";
    private String mCorpId;
    private String mCompanyType;
    View mLayoutApplyNoResult;
    private SearchDepartmentAdapter mSearchDepartmentAdapter;
    /**
     * From the "searchType" extra, default 0; 1 makes the people-style search send a nested JSON
     * body instead of the flat map.
     */
    private int mSearchType;
    private String mUrl;
    /**
     * Next page number to request; it starts at 1, goes up by one after each non-empty page and is
     * reset to 1 by a server search from the button.
     */
    int page = 1;
    private int mType;
    /**
     * Gate for the scroll listener: false until a page returns records, and cleared before each
     * scroll-triggered load so a second idle event cannot start a duplicate request.
     */
    private boolean isMoreLoading;
    private List<SearchBean> tempList = new ArrayList<>();
    private ArrayList<String> mEmployeeList;
    private SearchBean mSearchBean;
    /**
     * Holds the "hasBtn" extra; only the exact string "1" counts, and only for EXPENSE_PEOPLE.
     */
    private String mHasBtn;
    /**
     * Default delegate, replaced in init by the one held in VelbevioConfig when that one is not
     * empty.
     */
    private SearchCommonDelegate mSearchCommonDelegate = new SearchCommonDelegateImpl();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_department;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        // A missing type extra falls back to COMPANY (0), which both switches handle in their
        // default branch.
        mType = getIntent().getIntExtra("extra:webview_type", Type.COMPANY);
        mUrl = getIntent().getStringExtra("extra:url");
        mCorpId = getIntent().getStringExtra("extra:corp_id");
        mCompanyType = getIntent().getStringExtra("extra:company_type");
        mSearchType = getIntent().getIntExtra("searchType", 0);
        mSearchBean = getIntent().getParcelableExtra("extra:search_item");
        mHasBtn = getIntent().getStringExtra("hasBtn");
        mCpSearchBox = findViewById(R.id.cp_search_box);
        mRecSearch = findViewById(R.id.rec_search);
        mLayoutApplyNoResult = findViewById(R.id.layout_apply_no_result);
        mBtnAddApply = findViewById(R.id.btn_add_apply);
        mBtnAddApply.setOnClickListener(this);
        // The delegate is replaced before setIntent, so the delegate actually used receives the
        // intent; the adapters built below for BROOWER_INFO and PAYEE_DEPARTMENT get this same
        // delegate.
        if(ObjectUtils.isNotEmpty(VelbevioConfig.getInstance().getSearchCommonDelegate())){
            mSearchCommonDelegate = VelbevioConfig.getInstance().getSearchCommonDelegate();
        }
        mSearchCommonDelegate.setIntent(getIntent());
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mRecSearch.setLayoutManager(new LinearLayoutManager(this));
        // Only the branches that add mScrollListener load more pages on scroll; types that end in
        // the default branch, such as POSITION_LEVEL, TRAFFIC_TOOL and REIMBTYPE, never load
        // further pages on scroll.
        switch (mType) {
            case Type.REIMBURSEMENT_TYPE:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                break;

            case Type.BROOWER_INFO:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType, mSearchCommonDelegate);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                break;

            case Type.POSITION_INFO:
                //搜索职位
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                break;

            case Type.APPLY_INFO:
                //搜索申请单
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                break;

            case Type.PROJECT_NAME:
                //搜索项目
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                break;

            case Type.EXPENSE_PEOPLE:
                //新建差旅申请-选择出差人员
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType);
                mBtnAddApply.setText(" +  添加人员");
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                mRecSearch.addOnScrollListener(mScrollListener);
                // Ids the caller has already chosen; they are read only by the searchType 1
                // request body, which sends them to be left out of the results.
                mEmployeeList = getIntent().getStringArrayListExtra("selectEmployeeList");
                break;
            case Type.PAYEE_DEPARTMENT:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType,mSearchCommonDelegate);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                break;
            default:
                mSearchDepartmentAdapter = new SearchDepartmentAdapter(mSearchBeanList, mType);
                mRecSearch.setAdapter(mSearchDepartmentAdapter);
                break;
        }
        // Tapping a row returns that row's bean under the same key the caller used for the input
        // bean, and closes the screen.
        mSearchDepartmentAdapter.setOnItemClickListener((adapter, view1, position) -> {
                    Intent result = new Intent();
                    result.putExtra("extra:search_item", (SearchBean) adapter.getData().get(position));
                    setResult(RESULT_OK, result);
                    finish();
                }
        );
        // The first load runs with tip false, so an empty first result shows no dialog.
        getData();
    }

    private void getData() {
        getData(false);
    }

    /**
     * tip is true only for a search started by the button and decides whether an empty page shows
     * the no-data dialog. Types not listed here, including COMPANY, EXPENSE_PAY_DEPARTMENT,
     * OTHER_FEE_TYPE, OUT_FEE_TYPE and TRAVEL_TYPE, take the default branch and fetch their whole
     * list once.
     */
    private void getData(boolean tip) {
            switch (mType) {
                default:
                    // 公司
                    Map<String, Object> companyMap = new HashMap<>();
                    companyMap.put("type", mCompanyType);
                    VelbevioAPI.searchList(this, mUrl, companyMap, new DialogCallback<LzyResponse<List<SearchBean>>>(this) {
                        @Override
                        public void onSuccess(Response<LzyResponse<List<SearchBean>>> response) {
                            // The whole response is appended at once; these types have no paging,
                            // and the search button filters what is loaded instead of asking the
                            // server again.
                            mSearchDepartmentAdapter.addData(response.body().info);
                            tempList.addAll(mSearchDepartmentAdapter.getData());
                        }
                    });
                    break;
                case Type.POSITION_INFO:
                case Type.PROJECT_NAME:
                case Type.POSITION_LEVEL:
                    commonSearch(null, tip);
                    break;
                case Type.EXPENSE_PEOPLE:
                case Type.APPLY_INFO:
                case Type.BROOWER_INFO:
                    //新建费用申请-选择出差人员
                    String params;
                    // With searchType 1 the body is nested; for example, page 2 and keyword "li"
                    // give
                    // {"pageInfo":{"currentPage":2},"params":{"name":"li","staffIds":[...],"excludeIdsList":[...]}},
                    // and both id arrays hold the same selected ids.
                    if (mSearchType == 1) {
                        JSONObject pageInfo = new JSONObject();
                        JSONObject paramsObj = new JSONObject();
                        JSONObject allJsonObj = new JSONObject();
                        try {
                            pageInfo.put("currentPage", page);//页码
                            paramsObj.put("name", keyWord);//搜索关键字
                            paramsObj.put("staffIds", new JSONArray(mEmployeeList));//已有人员不能重复选择
                            paramsObj.put("excludeIdsList", new JSONArray(mEmployeeList));//排除掉已添加的人员
                            allJsonObj.put("pageInfo", pageInfo);
                            allJsonObj.put("params", paramsObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params = allJsonObj.toString();
                    } else {
                        // Otherwise a flat map is serialized with Gson; applyUserId and reimbId
                        // are added only when the caller passed a bean in "extra:search_item".
                        Map<String, Object> searchPeopleMap = new HashMap<>();
                        searchPeopleMap.put("corpId", mCorpId);
                        searchPeopleMap.put("name", keyWord);
                        if (ObjectUtils.isNotEmpty(mSearchBean)) {
                            searchPeopleMap.put("applyUserId", mSearchBean.applyUserId);
                            searchPeopleMap.put("reimbId", mSearchBean.reimbId);
                        }
                        Map<String, Object> pageInfo = new HashMap<>();
                        pageInfo.put("currentPage", page);
                        searchPeopleMap.put("pageInfo", pageInfo);
                        params = GsonUtil.toJson(searchPeopleMap);
                    }
                    VelbevioAPI.search(this, mUrl,params , new DialogCallback<LzyResponse<SearchBean>>(this) {
                        @Override
                        public void onSuccess(Response<LzyResponse<SearchBean>> response) {
                            // A non-empty page advances page, appends the records and re-enables
                            // loading on scroll; an empty page changes neither page nor
                            // isMoreLoading.
                            if (!ObjectUtils.isEmpty(response.body().info.records)) {
                                page++;
                                mSearchBeanList.addAll(response.body().info.records);
                                // Runs over the whole list, so beans from earlier pages are
                                // stamped again.
                                addSearchType();
                                mSearchDepartmentAdapter.notifyDataSetChanged();
                                isMoreLoading = true;
                            } else if (tip) {
                                // APPLY_INFO under the SXGX app type skips the dialog and relies
                                // on the layout switching below instead.
                                if (!((mType == Type.APPLY_INFO) && (VelbevioConfig.getAppType() == VelbevioConfig.AppType.SXGX))) {
                                    showNoDataTip();
                                }
                            }

                            // True only for EXPENSE_PEOPLE opened with hasBtn "1"; together with
                            // APPLY_INFO it turns on the SXGX-only layout switching.
                            boolean isHasBtn = (mType == Type.EXPENSE_PEOPLE) && ("1".equals(mHasBtn));
                            // The no-result layout (which adds the keyword) shows only for a
                            // non-empty keyword; a search with an empty keyword shows the list.
                            if ((mType == Type.APPLY_INFO || isHasBtn) && VelbevioConfig.getAppType() == VelbevioConfig.AppType.SXGX) {
                                if (ObjectUtils.isNotEmpty(keyWord)) {
                                    // The choice depends on what the adapter holds, not on this
                                    // response alone.
                                    if (ObjectUtils.isEmpty(mSearchDepartmentAdapter.getData())) {
                                        mRecSearch.setVisibility(View.GONE);
                                        mLayoutApplyNoResult.setVisibility(View.VISIBLE);
                                        KeyboardUtils.hideSoftInput(SearchCommonActivity.this);
                                    } else {
                                        mRecSearch.setVisibility(View.VISIBLE);
                                        mLayoutApplyNoResult.setVisibility(View.GONE);
                                    }
                                } else {
                                    mRecSearch.setVisibility(View.VISIBLE);
                                    mLayoutApplyNoResult.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    break;
                case Type.TRAFFIC_TOOL:
                case Type.REIMBTYPE:
                    commonSearchList(null);
                    break;
                case Type.PAYEE_DEPARTMENT:
                    //支付人部门
                    Map<String, Object> payeeParams = new HashMap<>();
                    payeeParams.put("corpId", mCorpId);
                    VelbevioAPI.searchList(this, mUrl, payeeParams, new DialogCallback<LzyResponse<List<SearchBean>>>(this) {
                        @Override
                        public void onSuccess(Response<LzyResponse<List<SearchBean>>> response) {
                            mSearchDepartmentAdapter.addData(response.body().info);
                            tempList.addAll(mSearchDepartmentAdapter.getData());
                        }
                    });
                    break;
                case Type.REIMBURSEMENT_TYPE:
                    //选择报销类型
                    Map<String, Object> reimParams = new HashMap<>();
                    reimParams.put("bizCode", getIntent().getStringExtra("biz_code"));
                    VelbevioAPI.searchList(this, mUrl, reimParams, new DialogCallback<LzyResponse<List<SearchBean>>>(this) {
                        @Override
                        public void onSuccess(Response<LzyResponse<List<SearchBean>>> response) {
                            mSearchDepartmentAdapter.addData(response.body().info);
                            tempList.addAll(mSearchDepartmentAdapter.getData());
                        }
                    });
                    break;

            }
    }

    /**
     * Shows a "no data" dialog for about a second. doOnNext creates and shows it on subscription,
     * delay holds the item for one second, and doOnComplete dismisses it when the delayed stream
     * completes. The one-element array lets both lambdas share the dialog reference, because a
     * local variable captured by a lambda must be effectively final.
     */
    private void showNoDataTip() {
        QMUITipDialog[] tipDialogs = new QMUITipDialog[1];
        Observable.just(0)
                .doOnNext(integer -> {
                    tipDialogs[0] = new QMUITipDialog.Builder(mContext)
                            .setIconType(3)
                            .setTipWord("暂无数据")
                            .create();
                    tipDialogs[0].show();
                })
                .delay(1, TimeUnit.SECONDS)
                .doOnComplete(() -> {
                    tipDialogs[0].dismiss();
                })
                .subscribe();
    }

    private void commonSearch(Consumer<Response<LzyResponse<SearchBean>>> consumer) {
        commonSearch(consumer, false);
    }

    /**
     * Used by POSITION_INFO, PROJECT_NAME and POSITION_LEVEL. A null consumer selects the default
     * handler, which pages like the people search but has no addSearchType and no SXGX layout
     * switching.
     */
    private void commonSearch(Consumer<Response<LzyResponse<SearchBean>>> consumer, boolean tip) {
        Map<String, Object> searchMap = getCommonSearchParams(mCorpId, keyWord, page);
        Consumer<Response<LzyResponse<SearchBean>>> finalOnSuccess = consumer == null ? response -> {
            if (!ObjectUtils.isEmpty(response.body().info.records)) {
                page++;
                mSearchBeanList.addAll(response.body().info.records);
                mSearchDepartmentAdapter.notifyDataSetChanged();
                isMoreLoading = true;
            } else if (tip) {
                if (!((mType == Type.APPLY_INFO) && (VelbevioConfig.getAppType() == VelbevioConfig.AppType.SXGX))) {
                    showNoDataTip();
                }
            }
        } : consumer;
        VelbevioAPI.search(this, mUrl, searchMap, new DialogCallback<LzyResponse<SearchBean>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<SearchBean>> response) {
                try {
                    // Consumer.accept may throw a checked exception, so it is caught here and only
                    // printed, and the screen stays as it was.
                    finalOnSuccess.accept(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Map<String, Object> getCommonSearchParams(String corpId, String keyWord, int page) {
        // The delegate takes the keyword first and the corp id second, the reverse of this
        // method's parameters.
        return mSearchCommonDelegate.getCommonSearchParams(keyWord, corpId, page);
    }

    /**
     * Paged list search for TRAFFIC_TOOL and REIMBTYPE that sends corpId, name and
     * pageInfo.currentPage, and never shows the no-data tip. These types have no scroll listener
     * and their search button filters locally, so only page 1 is requested.
     */
    private void commonSearchList(Consumer<Response<LzyResponse<List<SearchBean>>>> consumer) {

        Map<String, Object> searchMap = new HashMap<>();
        searchMap.put("corpId", mCorpId);
        searchMap.put("name", keyWord);
        Map<String, Object> pageInfo = new HashMap<>();
        pageInfo.put("currentPage", page);
        searchMap.put("pageInfo", pageInfo);

        Consumer<Response<LzyResponse<List<SearchBean>>>> finalOnSuccess = consumer == null ? response -> {
            if (!ObjectUtils.isEmpty(response.body().info)) {
                page++;
                mSearchBeanList.addAll(response.body().info);
                mSearchDepartmentAdapter.notifyDataSetChanged();
                isMoreLoading = true;
            }
        } : consumer;
        VelbevioAPI.searchList(this, mUrl, searchMap, new DialogCallback<LzyResponse<List<SearchBean>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<List<SearchBean>>> response) {
                try {
                    finalOnSuccess.accept(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only BROOWER_INFO beans get searchType set to the screen type; for every other type the
     * beans are left unchanged.
     */
    private void addSearchType() {
        switch (mType) {

            case Type.BROOWER_INFO:
                for (int i = 0; i < mSearchBeanList.size(); i++) {
                    mSearchBeanList.get(i).searchType = mType;
                }
                break;
        }
    }

    /**
     * recyclerview 滑动加载监听
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast holds because init always sets a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findLastVisibleItemPosition();
            int count = layoutManager.getChildCount();
            int total = layoutManager.getItemCount();
            int state = recyclerView.getScrollState();

            // Loads the next page only once the last item is visible and scrolling has stopped;
            // for example, with 20 items, last visible position 19 and an idle state, the next
            // page is requested.
            if (count > 0 && position == total - 1 && state == RecyclerView.SCROLL_STATE_IDLE) {
                if (isMoreLoading) {
                    isMoreLoading = false;
                    getData();
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            finish();
        } else if (id == R.id.tv_search) {
            keyWord = mCpSearchBox.getText().toString().trim();
            // The first two groups filter the already loaded mSearchBeanList on the device; any
            // other type discards the list and asks the server again from page 1.
            if (mType == Type.COMPANY || mType == Type.TRAFFIC_TOOL || mType == Type.OTHER_FEE_TYPE || mType == Type.REIMBTYPE || mType == Type.REIMBURSEMENT_TYPE || mType == Type.TRAVEL_TYPE
                    || mType == Type.EXPENSE_PAY_DEPARTMENT || mType == Type.OUT_FEE_TYPE) {
                if (!ObjectUtils.isEmpty(keyWord)) {
                    //本地搜索
                    List<SearchBean> list = new ArrayList<>();
                    for (SearchBean bean : mSearchBeanList) {
                        // corpName takes precedence: a bean with a non-empty corpName is matched
                        // only on that field, so corpName "ABC" with name "xyz" does not match
                        // keyword "xyz", and name is tried only when corpName is empty. The match
                        // is a case-sensitive substring test.
                        if (!ObjectUtils.isEmpty(bean.corpName)) {
                            if (bean.corpName.contains(keyWord))
                                list.add(bean);
                        } else if (!ObjectUtils.isEmpty(bean.name)) {
                            if (bean.name.contains(keyWord))
                                list.add(bean);
                        }
                    }
                    mSearchDepartmentAdapter.setNewData(list);
                } else {
                    // An empty keyword restores the full loaded list.
                    mSearchDepartmentAdapter.setNewData(mSearchBeanList);
                }
            } else if (mType == Type.PAYEE_DEPARTMENT) {
                //本地搜索 搜索部门名/code
                if (!ObjectUtils.isEmpty(keyWord)) {
                    //本地搜索
                    List<SearchBean> list = new ArrayList<>();
                    for (SearchBean bean : mSearchBeanList) {
                        // Matches code first, then name when the code does not contain the
                        // keyword, and adds each bean at most once; for example, code "D01" with
                        // name "Sales" matches keyword "Sal" through the name.
                        if (!ObjectUtils.isEmpty(bean.code)) {
                            if (bean.code.contains(keyWord))
                                list.add(bean);
                            else if (ObjectUtils.isNotEmpty(bean.name)) {
                                if (bean.name.contains(keyWord))
                                    list.add(bean);
                            }
                        } else if (ObjectUtils.isNotEmpty(bean.name)) {
                            if (bean.name.contains(keyWord))
                                list.add(bean);
                        }
                    }
                    mSearchDepartmentAdapter.setNewData(list);
                } else {
                    mSearchDepartmentAdapter.setNewData(mSearchBeanList);
                }
            } else {
                // Clearing and notifying empties the screen while the new request runs; page goes
                // back to 1 so the search starts from the first page, and tip true makes an empty
                // result show the dialog.
                mSearchBeanList.clear();
                mSearchDepartmentAdapter.notifyDataSetChanged();
                page = 1;
                getData(true);
            }
        } else if (id == R.id.btn_add_apply) {
            // Returns a new bean that carries only the typed keyword as its name.
            SearchBean searchBean = new SearchBean();
            searchBean.name = keyWord;

            Intent result = new Intent();
            result.putExtra("extra:search_item", searchBean);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Screen types passed in "extra:webview_type"; they pick branches in init, getData and
     * onClick, and the BROOWER_INFO value is also written into each bean's searchType.
     */
    public interface Type {
        int COMPANY = 0; //公司
        int EXPENSE_PEOPLE = 1; //新建费用申请-选择出差人员
        int PAYEE_DEPARTMENT = 2;
        int REIMBURSEMENT_TYPE = 3;
        int POSITION_INFO = 4;
        int APPLY_INFO = 5;
        int BROOWER_INFO = 6;
        int PROJECT_NAME = 7;
        int EXPENSE_PAY_DEPARTMENT = 8;
        int TRAFFIC_TOOL = 9;
        int OTHER_FEE_TYPE = 10;
        int POSITION_LEVEL=11;
        int REIMBTYPE = 12;
        int OUT_FEE_TYPE = 13;
        int TRAVEL_TYPE=14;
    }

}
