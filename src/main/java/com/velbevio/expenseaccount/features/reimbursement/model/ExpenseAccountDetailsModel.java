/*
 * Reads, on an io thread, the images in the LitePal upload queue whose reimbId column equals the
 * given bill id, and emits the list on the Android main thread.
 */
package com.velbevio.expenseaccount.features.reimbursement.model;

import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.litepal.LitePal;

/**
 * describe: 费用明细详情：上传队列（数据库）里属于这张报销单的图片
 */
public class ExpenseAccountDetailsModel {

    public Observable<List<ImageEven>> getBackendImage(String reimbId) {
        // The query runs only on subscription, and the id is bound as a "?" argument.
        return Observable.fromCallable(() -> LitePal.where("reimbId = ?", reimbId).find(ImageEven.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
