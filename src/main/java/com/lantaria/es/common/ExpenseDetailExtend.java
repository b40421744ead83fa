/*
 * Implements the expense-detail hooks for sharing a link, finishing after a regenerate and
 * checking uploads before one. share passes three strings to the OnekeyShare panel shown on the
 * top activity. doSomethingCheckWhenClickRegenerate gates the regenerate action on every photo
 * having finished uploading. doSomethingAfterRegenerate then submits the photo list through the
 * presenter. Once the submission answers, it posts a ReLoadEven on the EventBus and closes the top
 * activity.
 */
package com.lantaria.es.common;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.velbevio.expenseaccount.features.reimbursement.ExpenseDetailProxy;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ExpenseAccountDetailsPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.lantaria.es.R;

import org.greenrobot.eventbus.EventBus;

public class ExpenseDetailExtend implements ExpenseDetailProxy {
    @Override
    public void share(String... strings) {
        // Arguments are read by position as url, content, title; passing fewer than three throws
        // ArrayIndexOutOfBoundsException.
        String url = strings[0];
        String content = strings[1];
        String title = strings[2];

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ（新浪微博不需要标题）
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        // The shared image is always the app logo bitmap, whatever the caller passes.
        oks.setImageData(ImageUtils.getBitmap(R.mipmap.ic_logo));
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);

        // 启动分享GUI
        oks.show(ActivityUtils.getTopActivity());
    }

    @Override
    public void doSomethingAfterRegenerate(ExpenseAccountDetailsPresenter presenter, PhotoAdapter photoAdapter) {
        // The callback value is cast to boolean, so it must be a non-null Boolean. Both outcomes
        // post ReLoadEven and close the top activity. A false result only adds a toast saying
        // regeneration succeeded but linking the images failed.
        presenter.submitBpo(photoAdapter.getDatas(), isUpdate -> {
            if ((boolean) isUpdate) {
                EventBus.getDefault().post(new ReLoadEven());
                ActivityUtils.getTopActivity().finish();
            } else {
                ToastUtils.showShort("重新生成成功,图片关联失败");
                EventBus.getDefault().post(new ReLoadEven());
                ActivityUtils.getTopActivity().finish();
            }
        });
    }

    @Override
    public boolean doSomethingCheckWhenClickRegenerate(PhotoAdapter photoAdapter) {
        boolean isAllUpload = true;
        // Counting starts at index 1, so the first adapter item is never checked. A list with zero
        // or one item passes.
        for (int i = 1; i < photoAdapter.getDatas().size(); i++) {
            ImageEven bean = photoAdapter.getDatas().get(i);
            // An item counts as uploaded only when its progress equals ConstData.MAX_PROGRESS
            // exactly; the first shortfall stops the scan.
            if (bean.progress != ConstData.MAX_PROGRESS) {
                isAllUpload = false;
                break;
            }
        }

        if (!isAllUpload) {
            ToastUtils.showShort("图片还未上传完毕");
            return false;
        }
        return true;
    }
}
