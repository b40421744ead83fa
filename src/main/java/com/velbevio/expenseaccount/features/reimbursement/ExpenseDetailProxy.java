package com.velbevio.expenseaccount.features.reimbursement;

import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ExpenseAccountDetailsPresenter;

/**
 * What the app adds to the expense detail screen (set through ExpenseConfig).
 */
public interface ExpenseDetailProxy {

    /**
     * 分享：url, content, title
     */
    void share(String... strings);

    /**
     * 点击重新生成，检查通过后调用
     */
    void doSomethingAfterRegenerate(ExpenseAccountDetailsPresenter presenter, PhotoAdapter photoAdapter);

    /**
     * 点击重新生成时的检查，返回false不继续
     */
    boolean doSomethingCheckWhenClickRegenerate(PhotoAdapter photoAdapter);
}
