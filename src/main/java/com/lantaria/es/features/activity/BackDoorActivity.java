/*
 * Lets the user choose which server environment the app talks to: one of four presets, or a local
 * host typed as IP and port. init preselects the radio button matching the current base URL and
 * fills hostUrl, zyjUrl and enterpriseUrl. The group listener updates those three fields on each
 * change, and confirm validates them and writes them to ApiUrl.BASE_URL and SharedPreferences. The
 * three fields are the state shared by the listener, the input parsing and confirm.
 */
package com.lantaria.es.features.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.lantaria.es.R;

public class BackDoorActivity extends BaseActivity {

    @BindView(R.id.rb_test)
    RadioButton rbTest;
    @BindView(R.id.rb_production)
    RadioButton rbProduction;
    @BindView(R.id.rb_beta)
    RadioButton rbBeta;
    @BindView(R.id.rb_local)
    RadioButton rbLocal;
    @BindView(R.id.rb_demo)
    RadioButton rbDemo;
    @BindView(R.id.et_local)
    EditText etLocal;
    @BindView(R.id.url_group)
    RadioGroup urlGroup;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * These three URLs are set together for one environment; for local input all three get the
     * same address. An empty hostUrl means no usable host, and confirm rejects it.
     */
    private String hostUrl, zyjUrl, enterpriseUrl;
    private int checkId;

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        String host = ApiUrl.getBaseUrl();
        int checkIndex;
        // Maps the current base URL to a preset index. Any other URL, such as one saved from local
        // input, gives -1 and selects the local option.
        switch (host) {
            case "http://beta.portal.example/":
                checkIndex = 0;
                break;
            case "http://demo.portal.example/":
                checkIndex = 1;
                break;
            case "http://test.portal.example/":
                checkIndex = 2;
                break;
            case "http://portal.example/":
                checkIndex = 3;
                break;
            default:
                checkIndex = -1;
        }
        switch (checkIndex) {
            case 0:
                rbBeta.setChecked(true);
                hostUrl = "http://beta.portal.example/";
                zyjUrl = "http://beta.ledger.example/";
                enterpriseUrl = "http://beta.enterprise.example/";
                break;
            case 1:
                rbDemo.setChecked(true);
                hostUrl = "http://demo.portal.example/";
                zyjUrl = "http://demo.ledger.example/";
                enterpriseUrl = "http://demo.enterprise.example/";
                break;
            case 2:
                rbTest.setChecked(true);
                hostUrl = "http://test.portal.example/";
                zyjUrl = "http://test.ledger.example/";
                enterpriseUrl = "http://test.enterprise.example/";
                break;
            case 3:
                rbProduction.setChecked(true);
                hostUrl = "http://portal.example/";
                zyjUrl = "http://ledger.example/";
                enterpriseUrl = "http://enterprise.example/";
                break;
            default:
                rbLocal.setChecked(true);
                hostUrl = ApiUrl.getBaseUrl();
                zyjUrl = hostUrl;
                enterpriseUrl = hostUrl;
                String host_url = hostUrl.substring(7, hostUrl.length() - 1);
                etLocal.setText(host_url);
        }
        // Choosing local clears hostUrl before reading the field. An empty or invalid entry
        // therefore leaves hostUrl empty and blocks confirm, while zyjUrl and enterpriseUrl keep
        // their previous values.
        urlGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_beta:
                    hostUrl = "http://beta.portal.example/";
                    zyjUrl = "http://beta.ledger.example/";
                    enterpriseUrl = "http://beta.enterprise.example/";
                    break;
                case R.id.rb_demo:
                    hostUrl = "http://demo.portal.example/";
                    zyjUrl = "http://demo.ledger.example/";
                    enterpriseUrl = "http://demo.enterprise.example/";
                    break;
                case R.id.rb_local:
                    hostUrl = "";
                    getHostUrlFromInput();
                    break;
                case R.id.rb_production:
                    hostUrl = "http://portal.example/";
                    zyjUrl = "http://ledger.example/";
                    enterpriseUrl = "http://enterprise.example/";
                    break;
                case R.id.rb_test:
                    hostUrl = "http://test.portal.example/";
                    zyjUrl = "http://test.ledger.example/";
                    enterpriseUrl = "http://test.enterprise.example/";
                    break;
                default:
            }
        });

    }

    /**
     * 获取Host地址，并处理
     */
    private void getHostUrlFromInput() {
        String ip_PortString = etLocal.getText().toString();
        // Empty input changes nothing, so hostUrl keeps whatever the caller set, which is empty on
        // both call paths.
        if (ObjectUtils.isNotEmpty(ip_PortString)) {
            // The host_url string resource turns the typed IP and port into a full URL.
            // RegexUtils.isURL must accept it before all three URLs take the value.
            String host = getString(R.string.host_url, ip_PortString);
            if (RegexUtils.isURL(host)) {
                hostUrl = host;
                zyjUrl = host;
                enterpriseUrl = host;
            } else {
                ToastUtils.showShort("请输入正确的IP及端口");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backdoor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and click handlers to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked() {
        finish();
    }

    @OnClick(R.id.btn_confirm)
    public void onBtnConfirmClicked() {
        // Reads the group's current selection. For local, the input is read again so edits typed
        // after selecting the option are picked up.
        int checkId = urlGroup.getCheckedRadioButtonId();
        if (R.id.rb_local == checkId) {
            hostUrl = "";
            getHostUrlFromInput();
        }
        // hostUrl is empty here when the local entry is empty or failed validation; in that case
        // nothing is saved and the screen stays open.
        if (ObjectUtils.isEmpty(hostUrl)) {
            ToastUtils.showShort("Host地址不能为空");
            return;
        }
        if (R.id.rb_local == checkId) {
            // isLocal records whether the saved URL came from typed input.
            SPUtils.getInstance().put("isLocal", true);
        } else {
            SPUtils.getInstance().put("isLocal", false);
        }
        // Sets the in-memory base URL for the running process, then stores it and the other two
        // URLs under baseUrl, account_easy and enterpriseUrl.
        ApiUrl.BASE_URL = hostUrl;
        SPUtils.getInstance().put("baseUrl", hostUrl);
        SPUtils.getInstance().put("account_easy",zyjUrl);
        SPUtils.getInstance().put("enterpriseUrl",enterpriseUrl);
        finish();
    }
}
