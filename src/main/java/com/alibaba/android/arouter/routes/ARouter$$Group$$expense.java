package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivity;
import com.velbevio.expenseaccount.features.reimbursement.MyExpenseAccountActivity;

import java.util.Map;

/**
 * Routes of group "expense", written by hand in the form arouter-compiler generates (no
 * annotation processor runs in this build, and ARouter finds no route table without a dex), and
 * registered by BaseCommonApp.
 */
public class ARouter$$Group$$expense implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/expense/account", RouteMeta.build(RouteType.ACTIVITY, MyExpenseAccountActivity.class, "/expense/account", "expense", null, -1, -2147483648));
        atlas.put("/expense/createExpense", RouteMeta.build(RouteType.ACTIVITY, CreateExpenseAccountActivity.class, "/expense/createexpense", "expense", null, -1, -2147483648));
        atlas.put("/expense/oldExpenseAccountEdtail", RouteMeta.build(RouteType.ACTIVITY, ExpenseAccountDetailsActivity.class, "/expense/oldexpenseaccountedtail", "expense", null, -1, -2147483648));
    }
}
