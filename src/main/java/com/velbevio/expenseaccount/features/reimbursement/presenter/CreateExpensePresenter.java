/*
 * Keeps the images of an unsubmitted expense bill as a single JSON string in SharedPreferences
 * through SPUtils, so they can be offered back on a later visit. restoreImg only asks the view to
 * show a dialog when a non-empty list is stored. setRestoreImgList then hands the stored list to
 * the view and to the re-upload routine shared with ReimbursemenDetailPresenter. saveImgList and
 * clearImgList write or remove the same key.
 */
package com.velbevio.expenseaccount.features.reimbursement.presenter;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.mvp.RxNullPresenter;
import com.google.gson.reflect.TypeToken;
import com.velbevio.expenseaccount.features.reimbursement.contract.CreateExpenseContract;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 创建报销单，未提交的图片存在 SPUtils "expense_img_list_json"（不含第0个"添加"）
 */
public class CreateExpensePresenter extends RxNullPresenter<CreateExpenseContract.View>
        implements CreateExpenseContract.Presenter {

    /**
     * This one key is used by save, read and clear; renaming it leaves lists saved under the old
     * name unreachable.
     */
    private static final String KEY_IMG_LIST = "expense_img_list_json";

    /**
     * 有上次未提交的图片时询问是否恢复
     */
    @Override
    public void restoreImg() {
        if (ObjectUtils.isNotEmpty(getSavedList())) {
            getView().showRestoreImgDialog();
        }
    }

    /**
     * @param list 照片墙的列表，第0个是"添加"，不保存
     */
    @Override
    public void saveImgList(List<ImageEven> list) {
        // A list of size 1 holds only the add placeholder, so the key is removed instead of
        // storing an empty array. For example, [add, a, b] stores [a, b].
        if (list == null || list.size() <= 1) {
            clearImgList();
            return;
        }
        SPUtils.getInstance().put(KEY_IMG_LIST, GsonUtil.toJson(new ArrayList<>(list.subList(1, list.size()))));
    }

    @Override
    public void clearImgList() {
        SPUtils.getInstance().remove(KEY_IMG_LIST);
    }

    @Override
    public void setRestoreImgList() {
        List<ImageEven> list = getSavedList();
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        getView().setRestoreImage(list);
        //没传完的继续上传
        restoreUploadImg(list);
    }

    @Override
    public void restoreUploadImg(List<ImageEven> list) {
        ReimbursemenDetailPresenter.uploadUnfinished(list);
    }

    /**
     * Returns whatever GsonUtil.parseList makes of the stored string. Callers test the result with
     * ObjectUtils, so an empty or null result counts as nothing saved.
     */
    private List<ImageEven> getSavedList() {
        return GsonUtil.parseList(SPUtils.getInstance().getString(KEY_IMG_LIST),
                new TypeToken<List<ImageEven>>() {
                }.getType());
    }
}
