/*
 * Binds search results to list rows with two layouts: items of view type BROOWER_INFO use the
 * borrower layout, all others the generic layout. In the generic layout, which fields appear
 * depends on the search type fixed in the constructor. Borrower rows go to the optional
 * SearchCommonDelegate when one was given, else to a built-in binding with the same fields. Every
 * path takes the first character of a name or loan number as an initial, so those fields must be
 * non-null and non-empty.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview.adpater;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.features.webview.SearchCommonActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.delegate.SearchCommonDelegate;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SearchDepartmentAdapter extends BaseMultiItemQuickAdapter<SearchBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {
        // item type 6 is the borrower layout
        if (helper.getItemViewType() != SearchCommonActivity.Type.BROOWER_INFO) {
            // The search type, not the item's view type, picks the fields here. In each case
            // tv_first_name gets the first character of the same field shown in tv_name.
            switch (mSearchType) {
                case SearchCommonActivity.Type.COMPANY:
                    helper.setText(R.id.tv_first_name, item.corpName.substring(0, 1));
                    helper.setText(R.id.tv_name, item.corpName);
                    break;
                case SearchCommonActivity.Type.EXPENSE_PEOPLE:
                    helper.setText(R.id.tv_first_name, item.name.substring(0, 1));
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_department, item.orgName);
                    break;
                case SearchCommonActivity.Type.PAYEE_DEPARTMENT:
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_first_name, item.name.substring(0, 1));
                    helper.setText(R.id.tv_department, item.code);
                    break;
                // Falls through: reimbursement types bind name, initial and orgName like the three
                // cases below.
                case SearchCommonActivity.Type.REIMBURSEMENT_TYPE:

                case SearchCommonActivity.Type.POSITION_INFO:
                case SearchCommonActivity.Type.TRAFFIC_TOOL:
                case SearchCommonActivity.Type.OTHER_FEE_TYPE:
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_first_name, item.name.substring(0, 1));
                    helper.setText(R.id.tv_department, item.orgName);
                    break;
                case SearchCommonActivity.Type.APPLY_INFO:
                    helper.setText(R.id.tv_first_name, item.name.substring(0, 1));
                    helper.setText(R.id.tv_name, item.name);
                    break;
                // Reached only when the search type is BROOWER_INFO but the item's view type is
                // not, giving a generic row titled by loan number.
                case SearchCommonActivity.Type.BROOWER_INFO:
                    helper.setText(R.id.tv_first_name, item.loanNo.substring(0, 1));
                    helper.setText(R.id.tv_name, item.loanNo);
                    break;
                // Project rows also show the code under the name, plus the department name.
                case SearchCommonActivity.Type.PROJECT_NAME:
                    helper.setText(R.id.tv_first_name, item.name.substring(0, 1));
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_under_text, item.code);
                    helper.setText(R.id.tv_department, item.deptName);
                    break;
                case SearchCommonActivity.Type.POSITION_LEVEL:
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_first_name, item.name.substring(0, 1));
                    break;
                // Both types show only the name and its initial, like APPLY_INFO.
                case SearchCommonActivity.Type.REIMBTYPE:
                case SearchCommonActivity.Type.OUT_FEE_TYPE:
                    helper.setText(R.id.tv_first_name, item.name.substring(0, 1));
                    helper.setText(R.id.tv_name, item.name);
                    break;
                // Any other search type shows only the name and its initial.
                default:
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_first_name, item.name.substring(0, 1));
                    break;
            }
        } else {
            // A delegate takes over the whole borrower row; without one, the same fields are bound
            // here.
            if (ObjectUtils.isNotEmpty(mSearchCommonDelegate)){
                mSearchCommonDelegate.showBrrowInfo(helper, item);
            }else {
                helper.setText(R.id.tv_first_name, item.loanNo.substring(0, 1));
                // loanTs is read as epoch milliseconds and shown as yyyy-MM-dd in the device's
                // default locale and time zone.
                helper.setText(R.id.tv_borrow_code, TimeUtils.millis2String(item.loanTs, dateFormat));
                helper.setText(R.id.tv_project_name, item.projectName);
                // The amount gets thousands grouping and exactly two decimals, so 1234.5 shows as
                // 1,234.50.
                helper.setText(R.id.amount, df1.format(Double.valueOf(item.loanAmt)));
                // The loan name is wrapped in parentheses, so "abc" shows as "(abc)".
                helper.setText(R.id.tv_name, "(" + item.loanName + ")");
            }

        }
    }

    /**
     * Formatters for the built-in borrower binding, created once per adapter rather than per row.
     */
    private DecimalFormat df1 = new DecimalFormat("##,##0.00");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Null when the two-argument constructor is used; borrower rows then use the built-in binding.
     */
    private SearchCommonDelegate mSearchCommonDelegate;

    /**
     * Search type given to the constructor; convert switches on it for generic rows.
     */
    private int mSearchType;

    public SearchDepartmentAdapter(List<SearchBean> data, int type) {
        super(data);
        this.mSearchType = type;
        // View type 0 maps to the generic layout and BROOWER_INFO to the borrower layout, so items
        // must report one of these two types to get a layout.
        addItemType(0, R.layout.adapter_department);
        addItemType(SearchCommonActivity.Type.BROOWER_INFO, R.layout.borrower_adapter_department);
    }

    /**
     * Same as the two-argument form, plus a delegate that binds borrower rows.
     */
    public SearchDepartmentAdapter(List<SearchBean> data, int type, SearchCommonDelegate mSearchCommonDelegate) {
        this(data, type);
        this.mSearchCommonDelegate = mSearchCommonDelegate;
    }
}
