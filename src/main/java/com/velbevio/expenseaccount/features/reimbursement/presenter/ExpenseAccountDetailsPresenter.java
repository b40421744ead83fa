/*
 * Presents the details of one expense reimbursement and packs its uploaded images into it on the
 * server. `init` stores the `Reimbursement` that most later calls read, so it must be called
 * first. `submitBpo` splits the images into two groups. When there are normal images, it first
 * posts them to a `packet.json` endpoint derived from an image callback URL. It then sends every
 * attachment to the `joinPackUrl` endpoint. Restoring and saving the cached image JSON is handed
 * to a `ReimbursemenDetailPresenter`. The remaining calls post an empty or id-only attachment
 * list, or revoke the form, and usually reload and close the top activity on success.
 */
package com.velbevio.expenseaccount.features.reimbursement.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.mvp.RxNullPresenter;
import com.chinaj.library.utils.GsonUtil;
import com.chinaj.library.utils.log.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.velbevio.expenseaccount.features.reimbursement.contract.ExpenseAccountDetailsContract;
import com.velbevio.expenseaccount.features.reimbursement.model.ExpenseAccountDetailsModel;
import com.velbevio.expenseaccount.features.reimbursement.model.ReimbursemenDetailModel;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.api.delegate.ApiDelegate;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * describe: 费用明细的详情页面
 */
public class ExpenseAccountDetailsPresenter extends RxNullPresenter<ExpenseAccountDetailsContract.View>
        implements ExpenseAccountDetailsContract.Presenter {


    /**
     * Model whose `getTempImgListFromDB` supplies the cached image list that `restoreJson` hands
     * to the view.
     */
    ReimbursemenDetailModel reimbursemenDetailModel = new ReimbursemenDetailModel();
    /**
     * Reimbursement being shown; set only by `init` and read by every request builder for `id`,
     * `applyReimbNo` and `reimbStatus`.
     */
    Reimbursement mReimbursement;
    /**
     * Delegate from the global config that builds the request body posted to `packet.json` from
     * the normal images and the reimbursement id.
     */
    private final ApiDelegate mApiDelegate = VelbevioConfig.getInstance().getApiDelegate();
    /**
     * Model that loads the images stored for a reimbursement, used by `getBackendImage`.
     */
    ExpenseAccountDetailsModel model  = new ExpenseAccountDetailsModel();
    /**
     * Delegate to which the restore, save and delete operations on the cached image JSON are
     * forwarded unchanged.
     */
    ReimbursemenDetailPresenter reimbursemenDetailPresenter = new ReimbursemenDetailPresenter();

    /**
     * Must run before any method that reads `mReimbursement`, or those methods throw on the null
     * field.
     */
    public void init(Reimbursement reimbursement) {
        mReimbursement = reimbursement;
    }

    @Override
    public void getBackendImage(String reimbId) {
        // The filter drops empty results, so the view is only updated when at least one image came
        // back; failures are logged, not shown.
        addDisposable(model.getBackendImage(reimbId)
                .filter(ObjectUtils::isNotEmpty)
                .subscribe(
                        list ->  getView().setBackendImage(list),
                        throwable -> LogUtil.d(TAG, "数据库图片获取失败 " + throwable.getMessage())));
    }


    @Override
    public void restoreUploadImg(List<ImageEven> imageEvens) {
        // Only reimbursements whose status is the string "2" restore through the detail presenter;
        // any other status, including null, starts the upload service instead.
        if ("2".equals(mReimbursement.reimbStatus)) {
            reimbursemenDetailPresenter.restoreUploadImg(imageEvens);
        }else {
            // 重新上传没有成功的本地还没有打包过的费用
            Intent intent = new Intent();
            // The service is started with upload type -1 and no image list, so it works from
            // whatever it finds pending on its own.
            intent.putExtra("extra:upload_type", -1);
            intent.setClass(ActivityUtils.getTopActivity(), UploadService.class);
            ActivityUtils.getTopActivity().startService(intent);
        }
    }

    /**
     * Forwards to the detail presenter; `submitBpo` calls it after a successful pack when no
     * callback was given.
     */
    public void deleteImgJson(String reimbId) {
        reimbursemenDetailPresenter.deleteImgJson(reimbId);
    }

    /**
     * Forwards the images to cache and the reimbursement id to the detail presenter unchanged.
     */
    public void saveOrUpdateRestoreImgJson(List<ImageEven> cacheImgList, String reimbId) {
        reimbursemenDetailPresenter.saveOrUpdateRestoreImgJson(cacheImgList, reimbId);
    }

    /**
     * Reads the temporary image JSON from the application DAO and asks the view to offer a restore
     * only when that JSON is non-empty; nothing is restored here.
     */
    public void restoreUploadImgFromOtherDB(String reimId) {
        //从别的数据库恢复数据
        String tempImgOrWordListJson = BaseCommonApp.getInstance().getDao().getTempImageListJson(reimId);
        if (ObjectUtils.isNotEmpty(tempImgOrWordListJson)) {
            getView().showRestorePrompt();
        }
    }

    /**
     * Loads the cached image list through the model and passes it to the view's
     * `restoreImageList`; errors are only logged.
     */
    public void restoreJson(String reimId) {
        addDisposable(
                reimbursemenDetailModel
                        .getTempImgListFromDB(reimId)
                        .doOnSubscribe(this::addDisposable)
                        .subscribe(
                                imageEvens -> getView().restoreImageList(imageEvens),
                                throwable -> LogUtil.d("恢复图片", throwable.getMessage())));
    }


    /**
     * bpo打包
     *
     * @param uploadedImageEvens
     * @param calBack            1 true 打包成功 0 false 打包失败
     */
    public void submitBpo(List<ImageEven> uploadedImageEvens, Consumer<Object> calBack) {
        // Defaults skipEmptyJoin to true, so input with nothing to pack reports success at once.
        submitBpo(uploadedImageEvens, calBack, true);
    }

    /**
     * Splits the images and posts them in one of two ways. If there are normal images, it posts
     * them to `packet.json` and then to `joinPackUrl`; otherwise it posts id-only rows straight to
     * `joinPackUrl`. The callback gets true on pack success and false on either request's error. A
     * null callback instead reloads and closes the top activity.
     */
    public void submitBpo(List<ImageEven> uploadedImageEvens, Consumer<Object> calBack, boolean skipEmptyJoin) {
        List<ImageEven> normalImg = new ArrayList<>();
        List<ImageEven> needIdImg = new ArrayList<>();
        // Iteration starts at index 1, so the element at index 0 is never placed in either list.
        // For example, a list of three images yields at most two candidates.
        for (int i = 1; i < uploadedImageEvens.size(); i++) {
            ImageEven uploadedImageEven = uploadedImageEvens.get(i);
            if (!uploadedImageEven.isNeedId) {
                normalImg.add(uploadedImageEven);
            } else {
                // A need-id image whose `isJs` flag is already set is skipped and sent in neither
                // list.
                if (!uploadedImageEven.isJs) {
                    needIdImg.add(uploadedImageEven);
                }
            }
        }
        // With nothing to send and skipEmptyJoin set, success is reported without any request. With
        // skipEmptyJoin false, the else branch still calls joinPackUrl with an empty attachment list.
        if (normalImg.size() == 0 && needIdImg.size() == 0) {
            // Exceptions thrown by the callback are caught and printed so they do not escape
            // `submitBpo`.
            if (skipEmptyJoin) {
                try {
                    if (calBack != null) {
                        calBack.accept(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        if (ObjectUtils.isNotEmpty(normalImg)) {
            // The first normal image supplies the packet URL base; each attachment row takes the
            // name and extension of the image its keyBillMap key (the file name sent) names.
            ImageEven imageEven = normalImg.get(0);

            Map paramMap = mApiDelegate.getPacketJsonUpParam(normalImg, mReimbursement.id);
            // Everything after the last slash of the first image's callback URL is cut. For
            // example, "x/y/cb" gives "x/y", and the request goes to "x/y/packet.json".
            String callbackBaseUrl = imageEven.callBack.substring(0, imageEven.callBack.lastIndexOf("/"));
            PostRequest<Map<String, Object>> packetJson = OkGo.<Map<String, Object>>post(callbackBaseUrl + "/packet.json")
                    .upJson(GsonUtil.toJson(paramMap));

            // The join request is built only inside this success handler, so `joinPackUrl` is
            // never called for normal images unless `packet.json` succeeds.
            packetJson.execute(new JsonCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Response<Map<String, Object>> response) {
                    System.out.println(response.body());
                    // The packet id and code from this response are copied onto every attachment
                    // row built below.
                    String packetId = (String) response.body().get("packetId");
                    String packetCode = (String) response.body().get("packetCode");
                    Map keyBillMap = (Map) response.body().get("keyBillMap");
                    List<Map> attachmentList = new ArrayList<>();
                    // Yields one attachment row per `keyBillMap` entry. The entry's `billCode`,
                    // `imageUrl` and `thumbnailUrl` become `barcode`, `imageUrl` and
                    // `imageThumbUrl`.
                    for (Object entry : keyBillMap.entrySet()) {
                        Map<String, Object> attachmentMap = new HashMap<>();
                        Map value = (Map) ((Map.Entry) entry).getValue();
                        System.out.println("value=" + value);
                        attachmentMap.put("packetId", packetId);
                        attachmentMap.put("packetCode", packetCode);
                        attachmentMap.put("barcode", value.get("billCode"));
                        attachmentMap.put("imageUrl", value.get("imageUrl"));
                        attachmentMap.put("imageThumbUrl", value.get("thumbnailUrl"));
                        // Falls back to the first normal image when no file name matches the key.
                        // When several match, the last one in the list wins.
                        ImageEven keyImage = imageEven;
                        for (ImageEven even : normalImg) {
                            if (((Map.Entry) entry).getKey().equals(even.fileName)) {
                                keyImage = even;
                            }
                        }
                        // The extension keeps its dot. For example, `imagePath` "dir/a.jpg" gives
                        // ".jpg".
                        String fileExt = keyImage.imagePath.substring(keyImage.imagePath.lastIndexOf("."), keyImage.imagePath.length());
                        attachmentMap.put("fileName", keyImage.imageName);
                        attachmentMap.put("fileExt", fileExt);

                        attachmentList.add(attachmentMap);
                    }
                    // Need-id images are appended after the packet rows as rows carrying only
                    // their `id`.
                    for (ImageEven even : needIdImg) {
                        Map<String, Object> toMap = new HashMap<>();
                        toMap.put("id", even.id);
                        attachmentList.add(toMap);
                    }
                    Map<String, Object> upDate = new HashMap<>();
                    upDate.put("applyReimbNo", mReimbursement.applyReimbNo);
                    upDate.put("attachmentList", attachmentList);
                    // The flag is "1" when the configured app type is HEGE and "0" for any other
                    // type; the same rule is used by every request in this class.
                    upDate.put("isNewHege", VelbevioConfig.getAppType() == VelbevioConfig.AppType.HEGE ? "1" : "0");
                    upDate.put("reimbId", mReimbursement.id);
                    Map<String, Object> upDate2 = new HashMap<>();
                    upDate2.put("params", upDate);

                    // The endpoint URL comes from the shared preference `join_pack_url`, and the
                    // whole body is wrapped under a `params` key.
                    VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), upDate2, new DialogCallback<LzyResponse<Map<String, Object>>>(ActivityUtils.getTopActivity()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                            // Without a callback, success clears the cached image JSON, posts
                            // `ReLoadEven` and finishes the top activity.
                            if (calBack == null) {

                                ExpenseAccountDetailsPresenter.this.deleteImgJson(mReimbursement.id);
                                //重新加载当前页面
                                EventBus.getDefault().post(new ReLoadEven());
                                ActivityUtils.getTopActivity().finish();
                            } else {
                                try {
                                    // Every element of the caller's list is flagged `isJs`,
                                    // including index 0, which was never sorted. This happens
                                    // before the callback receives true.
                                    for (int i = 0; i < uploadedImageEvens.size(); i++) {
                                        uploadedImageEvens.get(i).isJs = true;
                                    }
                                    calBack.accept(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<LzyResponse<Map<String, Object>>> response) {
                            // The `DialogCallback` error handling runs first; only then is the
                            // callback told false.
                            super.onError(response);
                            try {
                                if (calBack != null) {
                                    calBack.accept(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onError(Response<Map<String, Object>> response) {
                    // A failed `packet.json` request prints its exception and reports false; no
                    // join request is sent.
                    response.getException().printStackTrace();
                    try {
                        if (calBack != null) {
                            calBack.accept(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Reached when there are no normal images. This happens when only need-id images
            // remain, or when `skipEmptyJoin` is false with nothing to send.
            List<Map> attachmentList = new ArrayList<>();
            for (ImageEven even : needIdImg) {
                Map<String, Object> toMap = new HashMap<>();
                toMap.put("id", even.id);
                attachmentList.add(toMap);
            }
            Map<String, Object> upDate = new HashMap<>();
            // `applyReimbNo` is added only when both the reimbursement and its number are
            // non-empty, unlike the packet path, which always adds it.
            if (!ObjectUtils.isEmpty(mReimbursement) && !ObjectUtils.isEmpty(mReimbursement.applyReimbNo)) {
                upDate.put("applyReimbNo", mReimbursement.applyReimbNo);
            }
            upDate.put("isNewHege", VelbevioConfig.getAppType() == VelbevioConfig.AppType.HEGE ? "1" : "0");
            upDate.put("reimbId", mReimbursement.id);
            upDate.put("attachmentList", attachmentList);
            Map<String, Object> upDate2 = new HashMap<>();
            upDate2.put("params", upDate);
            VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), upDate2,
                    new DialogCallback<LzyResponse<Map<String, Object>>>(ActivityUtils.getTopActivity()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                            // Unlike the packet path, a null callback here reloads and finishes
                            // without deleting the cached image JSON.
                            if (calBack == null) {
                                //重新加载当前页面
                                EventBus.getDefault().post(new ReLoadEven());
                                ActivityUtils.getTopActivity().finish();
                            } else {
                                try {
                                    for (int i = 0; i < uploadedImageEvens.size(); i++) {
                                        uploadedImageEvens.get(i).isJs = true;
                                    }
                                    calBack.accept(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<LzyResponse<Map<String, Object>>> response) {
                            super.onError(response);
                            try {
                                if (calBack != null) {
                                    calBack.accept(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }


    }


    /**
     * Sends `joinPackUrl` with an empty attachment list. On success it posts `ReLoadEven` and
     * closes the top activity. No error handler is overridden, so failures get only the
     * `DialogCallback` default handling.
     */
    public void chagneExpenseStateWithZeroImg() {
        Map<String, Object> upDate = new HashMap<>();
        // Tolerates a null reimbursement: then the body holds only the empty attachment list,
        // without `reimbId` or the `isNewHege` flag.
        if (!ObjectUtils.isEmpty(mReimbursement) && !ObjectUtils.isEmpty(mReimbursement.applyReimbNo)) {
            upDate.put("applyReimbNo", mReimbursement.applyReimbNo);
        }
        if (ObjectUtils.isNotEmpty(mReimbursement)) {
            upDate.put("isNewHege", VelbevioConfig.getAppType() == VelbevioConfig.AppType.HEGE ? "1" : "0");
            upDate.put("reimbId", mReimbursement.id);
        }

        upDate.put("attachmentList", Collections.emptyList());
        Map<String, Object> upDate2 = new HashMap<>();
        upDate2.put("params", upDate);
        VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), upDate2, new DialogCallback<LzyResponse<Map<String, Object>>>(ActivityUtils.getTopActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                EventBus.getDefault().post(new ReLoadEven());
                ActivityUtils.getTopActivity().finish();
            }
        });
    }

    /**
     * Packs the given images by `id` alone and, on success, tells the view to refresh instead of
     * closing the page. It dereferences `mReimbursement` without a null check.
     */
    public void uploadImgToPack(List<ImageEven> imgPigeonholeList) {
        List<Map> attachmentList = new ArrayList<>();
        for (ImageEven even : imgPigeonholeList) {
            Map<String, Object> toMap = new HashMap<>();
            toMap.put("id", even.id);
            attachmentList.add(toMap);
        }
        Map<String, Object> upDate = new HashMap<>();
        upDate.put("applyReimbNo", mReimbursement.applyReimbNo);
        upDate.put("attachmentList", attachmentList);
        upDate.put("isNewHege", VelbevioConfig.getAppType() == VelbevioConfig.AppType.HEGE ? "1" : "0");
        upDate.put("reimbId", mReimbursement.id);
        Map<String, Object> upDate2 = new HashMap<>();
        upDate2.put("params", upDate);
        // This `DialogCallback` is created without an activity, unlike the other join requests in
        // this class.
        VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), upDate2, new DialogCallback<LzyResponse<Map<String, Object>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                // 打包成功
                getView().setRefresh(true);
            }
        });
    }

    /**
     * The loading dialog is dismissed on both the success and the error path.
     */
    public void revoke() {
        getView().showLoadingDialog();
        addDisposable(
                VelbevioAPI.revokeReimbFormUrl(mReimbursement.id)
                .subscribe(response -> {
                    getView().dissmissLoadingDialog();
                    // On success it toasts, posts `ReLoadEven` and finishes the top activity. On
                    // failure it shows the server message, or a fixed text when that message is
                    // empty.
                    if (response.success){
                        ToastUtils.showLong("撤回成功");
                        EventBus.getDefault().post(new ReLoadEven());
                        ActivityUtils.getTopActivity().finish();
                    }else {
                        if (ObjectUtils.isNotEmpty(response.message)){
                            ToastUtils.showShort(response.message);
                        }else {
                            ToastUtils.showShort("撤回失败");
                        }
                    }
                }, throwable -> {
                    // A thrown error only closes the dialog; no message is shown.
                    getView().dissmissLoadingDialog();
                }));
    }
}
