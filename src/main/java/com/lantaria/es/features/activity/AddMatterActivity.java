/*
 * Shows a dated greeting with the number of reimbursement forms whose status changed, and offers
 * shortcuts to add an invoice or create an expense report. init fills the date labels from
 * DataString, the name from SharedPreferences and the count from the launching intent.
 * onViewClicked routes the shortcut taps, and each shortcut that opens another screen also
 * finishes this one.
 */
package com.lantaria.es.features.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.utils.DataString;
import com.lantaria.es.R;

public class AddMatterActivity extends BaseActivity {
    @BindView(R.id.tv_day)
    TextView mTvDay;
    @BindView(R.id.tv_month)
    TextView mTvMonth;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_week)
    TextView mTvWeek;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_matter;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        mTvWeek.setText(DataString.stringWeek());
        mTvMonth.setText(DataString.getYearAndMonth());
        mTvDay.setText(DataString.getDay());

        // The count comes from the launcher under "extra:num"; with no such extra it shows 0.
        int reimbNum = getIntent().getIntExtra("extra:num", 0);
        // The user name is read from the value stored under "login_name".
        String name = SPUtils.getInstance().getString("login_name");
        mTvName.setText(name + "，你有" + reimbNum + "个报销单状态已更新");

        // Users whose stored create_reimb_auth value is 0 lose the smart-reporting shortcut, so
        // they cannot open the expense-report screen from here.
        if (SPUtils.getInstance().getInt("create_reimb_auth") == 0) {
            findViewById(R.id.tv_smartreporting).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        // Passing 0, 0 turns off the transition animation when this screen leaves the foreground,
        // for example on finish() after a shortcut tap.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @OnClick({R.id.iv_shut_down, R.id.tv_invoice, R.id.tv_invoicebusinesscard, R.id.tv_smartreporting, R.id.tv_invoiceverification})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_shut_down:
                finish();
                break;
            case R.id.tv_invoice:
                // AddInvoiceActivity is opened with update_type 1, and finish() removes this
                // screen, so Back from the invoice screen skips it.
                Intent inten = new Intent(mContext, AddInvoiceActivity.class);
                inten.putExtra("extra:update_type", 1);
                startActivity(inten);
                finish();
                break;
            case R.id.tv_invoiceverification:
                showToast("正在开发中...");
                break;
            case R.id.tv_smartreporting:
                // The expense-report screen is launched with "extra:home_jupm" set to true, and
                // this screen is then closed.
                Intent intern = new Intent(this, CreateExpenseAccountActivity.class);
                intern.putExtra("extra:home_jupm",true);
                startActivity(intern);
                finish();
                break;
            case R.id.tv_invoicebusinesscard:
                showToast("正在开发中...");
                break;
            default:

        }
    }
}
