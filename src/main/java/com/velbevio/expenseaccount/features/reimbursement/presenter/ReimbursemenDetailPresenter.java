/*
 * Saves and deletes, per bill id, the JSON of a bill's unsubmitted images through the app DAO. It
 * also restarts the upload of images that had not finished. The static uploadUnfinished is also
 * called by CreateExpensePresenter, so both screens re-queue images the same way.
 */
package com.velbevio.expenseaccount.features.reimbursement.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import java.util.List;

/**
 * describe: 报销单详情里未提交的图片：按报销单id存取临时列表（IDao），重新上传没传完的
 */
public class ReimbursemenDetailPresenter {

    public void restoreUploadImg(List<ImageEven> imageEvens) {
        uploadUnfinished(imageEvens);
    }

    public void deleteImgJson(String reimbId) {
        BaseCommonApp.getInstance().getDao().deleteTempImageListJson(reimbId);
    }

    public void saveOrUpdateRestoreImgJson(List<ImageEven> list, String reimbId) {
        BaseCommonApp.getInstance().getDao().saveTempImageListJson(reimbId, GsonUtil.toJson(list));
    }

    /**
     * 进度没到100的本地图片（没有服务器id的）放回上传队列，逐张交给UploadService（类型2，单张上传）。
     * "添加"占位没有id，跳过。
     */
    static void uploadUnfinished(List<ImageEven> imageEvens) {
        if (ObjectUtils.isEmpty(imageEvens)) {
            return;
        }
        for (ImageEven imageEven : imageEvens) {
            // Skips entries with no id (such as the add placeholder), entries flagged isNeedId,
            // and entries already at MAX_PROGRESS. Each remaining image is written back to the
            // DAO, and then UploadService is started once for it, with upload type 2 and the
            // image's id.
            if (ObjectUtils.isEmpty(imageEven.id) || imageEven.isNeedId || imageEven.progress == ConstData.MAX_PROGRESS) {
                continue;
            }
            BaseCommonApp.getInstance().getDao().addImage(imageEven);
            Intent intent = new Intent(ActivityUtils.getTopActivity(), UploadService.class);
            intent.putExtra("extra:upload_type", 2);
            intent.putExtra("extra:img_id", imageEven.id);
            ActivityUtils.getTopActivity().startService(intent);
        }
    }
}
