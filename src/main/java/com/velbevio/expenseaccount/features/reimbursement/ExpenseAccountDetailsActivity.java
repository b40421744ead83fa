/*
 * Shows one reimbursement: its page loads in a bridge webview, and a horizontal photo strip sits
 * below it. Images reach the strip in three ways: backend images through setBackendImage, restored
 * ones through restoreImageList, and upload-service events through getImage. setProgress updates
 * upload progress. In onDestroy, images not marked isJs are saved under the reimbursement id, or
 * the saved set is deleted when there are none. initData's restore call works on that saved set
 * when the screen opens again. Share and regenerate go through the ExpenseDetailProxy from
 * ExpenseConfig; revoke goes to the presenter.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.mvp.BaseMvpActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.common.ExpenseConfig;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.contract.ExpenseAccountDetailsContract;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ExpenseAccountDetailsPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报销单详情：报销单页面（Reimbursement.url）、它的图片、分享、重新生成、撤回。
 * 图片列表第0个是"添加"；没提交的图片离开时按报销单id存起来，下次打开询问是否恢复。
 */
@Route(path = "/expense/oldExpenseAccountEdtail")
public class ExpenseAccountDetailsActivity extends BaseMvpActivity<ExpenseAccountDetailsContract.View, ExpenseAccountDetailsPresenter>
        implements ExpenseAccountDetailsContract.View, View.OnClickListener {

    private BridgeWebView mJsWebview;
    private TextView mTvImageCount;
    private PhotoAdapter mPhotoAdapter;
    private Reimbursement mReimbursement;
    private ExpenseDetailProxy mProxy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_expense_account_details;
    }

    @Override
    public void initVariable() {
        mReimbursement = getIntent().getParcelableExtra("extra:reimbursement_item");
        if (mReimbursement == null) {
            // Without the extra an empty Reimbursement is used, so later field reads do not throw.
            // Because it has no id, image loading, event handling and saving on exit are all
            // skipped.
            mReimbursement = new Reimbursement();
        }
        // Read once; when it is null, the share and regenerate buttons stay hidden, so onClick
        // never reaches mProxy for them.
        mProxy = ExpenseConfig.getInstance().getExpenseDetailProxy();
    }

    @Override
    protected boolean isBindEventBus() {
        // Registration is what lets getImage and setProgress receive events, through the entries
        // in MyExpenseAccountLibIndex.
        return true;
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle(mReimbursement.titleName);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView tvRemark = findViewById(R.id.tv_remark);
        // The remark is shown only when the config allows it and the remark is not empty;
        // otherwise the view keeps its layout visibility.
        if (VelbevioConfig.getInstance().getCanShowRemark() && ObjectUtils.isNotEmpty(mReimbursement.remark)) {
            tvRemark.setText("备注：" + mReimbursement.remark);
            tvRemark.setVisibility(View.VISIBLE);
        }

        mJsWebview = findViewById(R.id.js_webview);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        mJsWebview.setDefaultHandler(new DefaultHandler());
        mJsWebview.loadUrl(mReimbursement.url);

        //照片
        mTvImageCount = findViewById(R.id.tv_image_count);
        RecyclerView recPhoto = findViewById(R.id.rec_photo);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recPhoto.setLayoutManager(manager);
        mPhotoAdapter = new PhotoAdapter(this);
        recPhoto.setAdapter(mPhotoAdapter);
        List<ImageEven> datas = new ArrayList<>();
        // This placeholder at index 0 is the "add" tile, so every count and loop over images
        // starts after it.
        datas.add(new ImageEven());
        mPhotoAdapter.setDatas(datas);
        mPhotoAdapter.setOnItemClickListener((view, position) -> {
            // Tapping the add tile opens the add-invoice screen with the expense-account update
            // type and this reimbursement's id and apply number.
            if (position == 0) {
                ARouter.getInstance().build("/invoice/addInvoice")
                        .withInt("extra:update_type", ConstData.UpdateType.EXPENSE_ACCOUNT)
                        .withString("extra:reimb_id", mReimbursement.id)
                        .withString("extra:apply_reimb_no", mReimbursement.applyReimbNo)
                        .navigation();
            } else {
                // The preview gets the images without the add tile, plus the tapped image's path;
                // with 4 entries, it gets 3 images.
                ArrayList<ImageEven> imageEvenArrayList = new ArrayList<>(mPhotoAdapter.getDatas().subList(1, mPhotoAdapter.getDatas().size()));
                ARouter.getInstance().build("/invoice/imagePreview").withString("imgUrl", mPhotoAdapter.getDatas().get(position).imagePath)
                        .withParcelableArrayList("extra:image_list", imageEvenArrayList)
                        .navigation();
            }
        });
        // Long-press deletion is wired only when the config enables it; the adapter also refuses
        // long presses on slot 0.
        if (VelbevioConfig.getDeleteExpenseDetail()) {
            //长按删除图片
            mPhotoAdapter.setOnItemLongClickListener((view, position) -> {
                // Removing an image shifts later items down by one. An image with an id is also
                // deleted from the local database; one without an id is only removed from the
                // list.
                ImageEven imageEven = mPhotoAdapter.getDatas().remove(position);
                if (ObjectUtils.isNotEmpty(imageEven.id)) {
                    BaseCommonApp.getInstance().getDao().deleteImage(imageEven.id);
                }
                mPhotoAdapter.notifyDataSetChanged();
                showImageCount();
            });
        }
        showImageCount();

        View tvShare = findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);
        // Share needs both a proxy and the config flag; regenerate needs only a proxy.
        tvShare.setVisibility(mProxy != null && VelbevioConfig.getInstance().getCanShareExpenseDetailShareBtn() ? View.VISIBLE : View.GONE);
        View tvReGenerate = findViewById(R.id.tv_re_generate);
        tvReGenerate.setOnClickListener(this);
        tvReGenerate.setVisibility(mProxy != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_revoke).setOnClickListener(this);
    }

    @Override
    public void initData() {
        getPresenter().init(mReimbursement);
        // Without an id, nothing is fetched from the backend or restored.
        if (ObjectUtils.isNotEmpty(mReimbursement.id)) {
            getPresenter().getBackendImage(mReimbursement.id);
            getPresenter().restoreUploadImgFromOtherDB(mReimbursement.id);
        }
    }

    @NonNull
    @Override
    public ExpenseAccountDetailsPresenter createPresenter() {
        return new ExpenseAccountDetailsPresenter();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_share) {
            mProxy.share(mReimbursement.shareUrl, mReimbursement.shareContent, mReimbursement.shareTitle);
        } else if (viewId == R.id.tv_re_generate) {
            // Regenerate goes on only when the proxy's check returns true; the proxy then works on
            // the presenter and the adapter's list directly.
            if (mProxy.doSomethingCheckWhenClickRegenerate(mPhotoAdapter)) {
                mProxy.doSomethingAfterRegenerate(getPresenter(), mPhotoAdapter);
            }
        } else if (viewId == R.id.tv_revoke) {
            getPresenter().revoke();
        }
    }

    private void showImageCount() {
        // One is subtracted for the add tile: 4 entries show "影像(3)".
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    /**
     * 加在"添加"之后，已有的（id相同）不重复加
     */
    private void addImages(List<ImageEven> imageEvens) {
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        for (ImageEven imageEven : imageEvens) {
            // Duplicates are detected with ImageEven.equals, so an image already in the strip is
            // not added twice.
            if (!datas.contains(imageEven)) {
                datas.add(imageEven);
            }
        }
        mPhotoAdapter.notifyDataSetChanged();
        showImageCount();
    }

    /**
     * 上传服务取出本单的图片时已带上 OSS 文件名（从数据库读回的还没有）：替换列表里的那张，没有就加上
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImage(ImageEven imageEven) {
        // Events for other reimbursements, or any event while this one has no id, are ignored.
        if (ObjectUtils.isEmpty(mReimbursement.id) || !mReimbursement.id.equals(imageEven.reimbId)) {
            return;
        }
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        // indexOf uses ImageEven.equals to find the matching image, which the event's copy then
        // replaces.
        int i = datas.indexOf(imageEven);
        if (-1 != i) {
            datas.set(i, imageEven);
        } else {
            datas.add(imageEven);
        }
        mPhotoAdapter.notifyDataSetChanged();
        showImageCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven progressEven) {
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        // Starts at 1 to skip the add tile. Only the first image whose fileName equals the event's
        // fileId is updated, then the loop stops.
        for (int i = 1; i < datas.size(); i++) {
            ImageEven imageEven = datas.get(i);
            if (progressEven.fileId.equals(imageEven.fileName)) {
                imageEven.progress = progressEven.progress;
                // 传完的图片由上传服务自己关联到报销单，重新生成时不再提交
                if (ConstData.MAX_PROGRESS == progressEven.progress) {
                    // Setting isJs here also keeps onDestroy from saving this image for restoring.
                    imageEven.isNeedId = true;
                    imageEven.isJs = true;
                }
                mPhotoAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void setBackendImage(List<ImageEven> imageEvens) {
        addImages(imageEvens);
    }

    @Override
    public void showRestorePrompt() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否恢复上次未提交的图片?")
                .setNegativeButton("取消", (dialog, which) -> getPresenter().deleteImgJson(mReimbursement.id))
                .setPositiveButton("确定", (dialog, which) -> getPresenter().restoreJson(mReimbursement.id))
                .show();
    }

    @Override
    public void restoreImageList(List<ImageEven> imageEvens) {
        // The images are added to the strip first, then handed back to the presenter so their
        // uploads can resume.
        addImages(imageEvens);
        //没传完的继续上传
        getPresenter().restoreUploadImg(imageEvens);
    }

    @Override
    public void delayShowSuccessThenFinish(String msg) {
        ToastUtils.showShort(msg);
        // The one-second delay leaves the toast visible before the screen closes; posting through
        // the webview runs finish on the main thread.
        mJsWebview.postDelayed(this::finish, 1000);
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        if (isRefresh) {
            // false leaves the page as it is.
            mJsWebview.reload();
        }
    }

    @Override
    protected void onDestroy() {
        // 没提交的图片（提交后 isJs 为 true）留到下次打开时恢复
        if (mPhotoAdapter != null && ObjectUtils.isNotEmpty(mReimbursement.id)) {
            List<ImageEven> unsubmitted = new ArrayList<>();
            // Starts at 1 so the add tile is never saved.
            for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                if (!mPhotoAdapter.getDatas().get(i).isJs) {
                    unsubmitted.add(mPhotoAdapter.getDatas().get(i));
                }
            }
            if (unsubmitted.isEmpty()) {
                // With nothing left unsubmitted, the saved set for this id is deleted, so stale
                // images are not restored later.
                getPresenter().deleteImgJson(mReimbursement.id);
            } else {
                getPresenter().saveOrUpdateRestoreImgJson(unsubmitted, mReimbursement.id);
            }
        }
        if (mJsWebview != null) {
            // The webview is destroyed before super.onDestroy, while the activity is still being
            // torn down.
            mJsWebview.destroy();
        }
        super.onDestroy();
    }
}
