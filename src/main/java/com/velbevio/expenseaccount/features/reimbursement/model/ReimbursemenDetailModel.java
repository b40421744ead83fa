/*
 * Loads the temporary image list of one reimbursement bill, stored as JSON through the app's DAO.
 * The JSON is parsed into ImageEven objects on an io thread and emitted on the main thread.
 */
package com.velbevio.expenseaccount.features.reimbursement.model;

import com.google.gson.reflect.TypeToken;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * describe: 报销单详情的临时图片列表（数据库）
 */
public class ReimbursemenDetailModel {

    public Observable<List<ImageEven>> getTempImgListFromDB(String reimbId) {
        return Observable.fromCallable(() -> {
            List<ImageEven> list = GsonUtil.parseList(BaseCommonApp.getInstance().getDao().getTempImageListJson(reimbId),
                    new TypeToken<List<ImageEven>>() {
                    }.getType());
            // When parsing yields null, an empty list is returned instead, because an RxJava 2
            // fromCallable that returns null signals a NullPointerException error rather than
            // emitting a value.
            return list == null ? new ArrayList<ImageEven>() : list;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
