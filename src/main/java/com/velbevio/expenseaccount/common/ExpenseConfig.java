/*
 * Holds process-wide hooks for the expense screens: a create delegate, a create decorator and a
 * detail proxy. The single instance is created when the class loads. Every field stays null until
 * its setter is called. ExpenseAccountDetailsActivity reads the proxy once in initVariable, so
 * setting it later does not change a screen that is already open.
 */
package com.velbevio.expenseaccount.common;

import com.velbevio.expenseaccount.features.reimbursement.ExpenseDetailProxy;
import com.velbevio.expenseaccount.features.reimbursement.decorator.CreateExpenseDecorator;
import com.velbevio.expenseaccount.features.reimbursement.delegate.CreateExpenseDelegate;

/**
 * Process-wide settings of the expense screens, in the form of VelbevioConfig: one instance, and
 * each setter returns it so calls can be chained.
 */
public class ExpenseConfig {
    private CreateExpenseDelegate mCreateExpenseDelegate;
    private CreateExpenseDecorator mCreateExpenseDecorator;
    private ExpenseDetailProxy mExpenseDetailProxy;

    /**
     * The private constructor leaves this eager instance as the only one.
     */
    private static ExpenseConfig expenseConfig = new ExpenseConfig();

    private ExpenseConfig() {
    }

    public static ExpenseConfig getInstance() {
        return expenseConfig;
    }

    /**
     * 替换创建报销单页面的JS处理；不设置时（null）用默认的CreateExpenseDelegateImpl
     */
    public CreateExpenseDelegate getCreateExpenseDelegate() {
        return mCreateExpenseDelegate;
    }

    /**
     * 扩展默认的创建报销单JS处理；getCreateExpenseDecorator读的是同一个字段
     */
    public ExpenseConfig setCreateExpenseDelegateDecorator(CreateExpenseDecorator decorator) {
        mCreateExpenseDecorator = decorator;
        // Returns the shared instance, which is the same object as this, so calls can be chained.
        return expenseConfig;
    }

    public CreateExpenseDecorator getCreateExpenseDecorator() {
        return mCreateExpenseDecorator;
    }

    /**
     * 报销单详情页的分享和重新生成
     */
    public ExpenseConfig setExpenseDetailProxy(ExpenseDetailProxy proxy) {
        mExpenseDetailProxy = proxy;
        return expenseConfig;
    }

    /**
     * A null proxy makes the detail screen hide its share and regenerate buttons.
     */
    public ExpenseDetailProxy getExpenseDetailProxy() {
        return mExpenseDetailProxy;
    }
}
