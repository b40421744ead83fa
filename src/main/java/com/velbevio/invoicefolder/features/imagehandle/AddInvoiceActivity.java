/*
 * Screen that offers three ways to add an invoice: choosing from the ticket package, taking a
 * photo, or picking from the album. ARouter injects the reimbursement extras in init, and the
 * update type then decides whether the ticket button is hidden or the server is asked how many
 * bills are selectable. Each choice starts the next activity, forwards the extras, and finishes
 * this screen. Album picks return through onActivityResult and are passed on to
 * EditPointImageActivity. The screen also closes when the String "finish" is posted on EventBus.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.model.Response;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.invoice.MyTicketPackageActivity;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ActivityRequestCode;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发票相机添加页
 */
@Route(path = "/invoice/addInvoice")
public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matisse选择器返回的结果
     */
    private ArrayList<String> mSelected;

    /**
     * Compared with ConstData.UpdateType.TICKET_PACKET and QUICK_AUDIT in init, and forwarded to
     * the camera and editing screens.
     */
    @Autowired(name = "extra:update_type")
    public int mUpdateType;//为1或3时不显示选择套餐
    @Autowired(name = "extra:reimb_id")
    public String mRemibId;//报销id
    @Autowired(name = "extra:apply_reimb_no")
    public String mApplyReimbNo;//申请id
    @Autowired(name = "extra:bill_pack_id")
    public String mBillPackId;//套餐id
    /**
     * Only ConstData.ImageSelect.SINGLE limits the album picker to one image; every other value,
     * including the default 0, allows up to nine.
     */
    @Autowired(name = "image_select_type")
    public int mImageSelectType;//选择类型 1:单选 其他:多选

    /**
     * Number of selectable bills reported by the server. It stays 0 until the request answers, and
     * it is never fetched when the ticket button is hidden.
     */
    private int mInfoNum;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_invoice;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        // Must run before the fields are read below; without it the injected fields keep their
        // defaults of 0 and null.
        ARouter.getInstance().inject(this);

        //该类型下不显示选择套餐
        if (mUpdateType == ConstData.UpdateType.TICKET_PACKET || mUpdateType == ConstData.UpdateType.QUICK_AUDIT) {
            findViewById(R.id.btn_ticket).setVisibility(View.GONE);
        } else {
            // The request sends no parameters; 16 is only the map's initial capacity.
            Map<String, String> selectParams = new HashMap<>(16);
            VelbevioAPI.querySelectBillNumUrl(this, SPUtils.getInstance().getString("query_select_bill_num_url"), selectParams, new DialogCallback<LzyResponse<Integer>>(this) {
                @Override
                public void onSuccess(Response<LzyResponse<Integer>> response) {
                    // This callback runs asynchronously, so a tap on the ticket button before it
                    // arrives still sees 0 and shows the toast.
                    mInfoNum = response.body().info;
                }
            });
        }

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_ticket).setOnClickListener(this);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_photo_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_ticket) {
            //无可用数据时提示
            if (mInfoNum < 1) {
                ToastUtils.showShort("无可用数据，请使用其他上传方式");
                return;
            }
            // Only the selection URL is passed here; the reimbursement extras are not forwarded to
            // the ticket package screen.
            Intent intent = new Intent(mContext, MyTicketPackageActivity.class);
            intent.putExtra("extra:url", SPUtils.getInstance().getString("select_bill_url"));
            startActivity(intent);
            finish();
        } else if (id == R.id.btn_take_photo) {
            // The camera screen opens only if both camera and storage permissions are granted; any
            // denial just shows a toast.
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .onDenied(permissions -> ToastUtils.showShort("请打开相机和文件权限"))
                    .onGranted(permissions -> {
                        Intent mIntent = new Intent(mContext, CameraActivity.class);
                        mIntent.putExtra("extra:update_type", mUpdateType);
                        mIntent.putExtra("extra:reimb_id", mRemibId);
                        mIntent.putExtra("extra:apply_reimb_no", mApplyReimbNo);
                        // Reads the bill pack id from the launching intent under the same key the
                        // injected field uses, instead of reading the field.
                        mIntent.putExtra("extra:bill_pack_id", getIntent().getStringExtra("extra:bill_pack_id"));
                        startActivity(mIntent);
                        // Finishing right after starting the next screen removes this screen from
                        // the back stack, so pressing back from the camera skips it.
                        finish();
                    })
                    .start();
        } else if (id == R.id.btn_photo_album) {
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onDenied(permissions -> ToastUtils.showShort("请打开文件权限"))
                    .onGranted(permissions -> {
                        // For example, with mImageSelectType equal to SINGLE the picker allows 1
                        // image; with any other value it allows 9.
                        int maxSelectable = mImageSelectType == ConstData.ImageSelect.SINGLE ? 1 : 9;
                        Matisse.from(this)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                //单选为1张，多选最大张数为9
                                .maxSelectable(maxSelectable)
                                //不限制方向
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .forResult(ActivityRequestCode.REQUEST_CODE_SELECT_ALBUM);
                    })
                    .start();
        }
    }

    //图库图片选择返回处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK, such as the user cancelling the picker, also closes this
        // screen.
        if (resultCode == Activity.RESULT_OK) {
            //返回类型图库图片
            if (requestCode == ActivityRequestCode.REQUEST_CODE_SELECT_ALBUM) {
                // The result is a list of file paths in selection order; the first path is sent
                // separately as the "single" extra.
                mSelected = (ArrayList<String>) Matisse.obtainPathResult(data);
                for (int i = 0; i < mSelected.size(); i++) {
                    Log.d(TAG, "onActivityResult: " + mSelected.get(i).toString());
                }
                // Assumes that an OK result holds at least one path.
                File file = new File(mSelected.get(0));
                // The returned length is discarded; only the logged size below uses the file.
                FileUtils.getFileLength(file);
                Log.d(TAG, "首张图片大小为: " + FileUtils.getFileSize(file));
                Intent intent = new Intent(mContext, EditPointImageActivity.class);
                intent.putExtra("single", mSelected.get(0));
                intent.putExtra("extra:is_select_photo", true);
                intent.putExtra("extra:update_type", mUpdateType);
                intent.putExtra("extra:reimb_id", mRemibId);
                intent.putExtra("extra:apply_reimb_no", mApplyReimbNo);
                intent.putExtra("extra:bill_pack_id", mBillPackId);
                intent.putStringArrayListExtra("extra:image_list", mSelected);
                // Marks the images as coming from the album, which the editing screen can tell
                // apart from camera captures.
                intent.putExtra("extra:view_type", ConstData.ViewType.SELECT_ALBUMS);

                startActivity(intent);
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Overloads Activity.finish() with a String parameter so it can act as an EventBus handler;
     * the no-argument call inside it is the real Activity.finish(). A null or empty message, or
     * any text other than "finish", is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(String msg) {
        if (ObjectUtils.isEmpty(msg)) {
            return;
        }
        if (msg.equals("finish")) {
            finish();
        }
    }
}
