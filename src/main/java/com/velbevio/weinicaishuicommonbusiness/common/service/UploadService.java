/*
 * Uploads queued images, or a log zip, to object storage and then registers the images with
 * back-end packet and join endpoints. onStartCommand stores the upload type, image id and zip path
 * and calls doUpload. doUpload picks one image by id (type 2), the log file (type 11), or
 * otherwise the first queued image of the current user. For an image, uploadImg fetches storage
 * settings, fills in the image's customer fields and object key, and puts the file. ossUploadFile
 * then marks the row uploaded and calls uploadBpo, which posts packet.json and joins the returned
 * attachments to the reimbursement. currentId holds the image in flight, so repeated doUpload
 * calls skip it; failures clear it, and a successful join deletes the row and calls doUpload for
 * the next one.
 */
package com.velbevio.weinicaishuicommonbusiness.common.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.utils.GsonUtil;
import com.chinaj.library.utils.log.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.OssService.OssService;
import com.velbevio.weinicaishuicommonbusiness.common.OssService.STSGetter;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.api.delegate.ApiDelegate;
import com.velbevio.weinicaishuicommonbusiness.common.bean.OssInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.BarCodeEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.MobileTrafficEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadService extends Service {
    /**
     * Replaced on every upload. ossUploadFile relies on the instance that uploadImg built for the
     * same image just before.
     */
    private OssService ossService;
    private String TAG = getClass().getSimpleName();
    private String zipFilePath;
    /**
     * doUpload switches on 2 and 11 and treats every other value, -1 included, as a batch.
     * uploadBpo passes the value to the packet builder and checks it for 3 and 1.
     */
    private int uploadType = -1;//上传文件类型，目前支持图片单张上传，图片批量上传，日志文件上传
    /**
     * Id of the image now in the upload pipeline; null or empty means none is in flight.
     */
    private String currentId;
    private String imageId = null;
    private ApiDelegate mApiDelegate;

    /**
     * The delegate is fetched once per service instance; uploadBpo uses it to build the
     * packet.json body.
     */
    public UploadService() {
        //api代理
        mApiDelegate = VelbevioConfig.getInstance().getApiDelegate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole life so a MobileTrafficEven can restart the queue;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // A missing extra yields -1, which doUpload handles as a batch.
        uploadType = intent.getIntExtra("extra:upload_type", -1);
        imageId = intent.getStringExtra("extra:img_id");
        zipFilePath = intent.getStringExtra("extra:zip_file_path");
        doUpload();
        // Killed while uploading, the service is started again with this same intent.
        return START_REDELIVER_INTENT;
    }

    private void doUpload() {
        switch (uploadType) {
            case 2:
                // With no row for imageId the service stops. Otherwise only the first match is
                // uploaded, and this path skips the currentId check.
                List<ImageEven> image = BaseCommonApp.getInstance().getDao().getImageById(imageId);
                if (ObjectUtils.isEmpty(image)) {
                    stopSelf();
                } else {
                    uploadImg(image.get(0));
                }
                break;
            case 11:
                // An empty login name makes uploadLogFile throw, and nothing here catches it.
                String username = DaoPrefs.getInstance().getLoginName();
                uploadLogFile(zipFilePath, username);
                break;
            default://批量上传
                // Any exception in this branch, for example with no stored user, is only logged
                // and the service keeps running.
                try {
                    String userId = DaoPrefs.getInstance().getUser().id;
                    List<ImageEven> imageList = BaseCommonApp.getInstance().getDao().getImage(userId);
                    if (ObjectUtils.isEmpty(imageList)) {
                        stopSelf();
                    } else {
                        // Only the head of the user's queue is started; the next image follows
                        // once this one's join succeeds.
                        initpacketId(imageList.get(0));
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mobileTraffic(MobileTrafficEven even) {
        doUpload();
    }

    private void initpacketId(ImageEven even) {
        // If currentId is "a1" and the queue head is still "a1" because its upload is running,
        // nothing is started. Once a failure sets currentId to "", the same row is tried again.
        if (!ObjectUtils.isEmpty(currentId)) {
            if (currentId.equals(even.id)) {
                return;
            }
        }
        currentId = even.id;
        // Status 2 is set only after a successful put, so such a row skips the file upload and
        // repeats just the packet and join steps.
        if (even.isUploadStutas == 2) {
            uploadBpo(even);
        } else {
            uploadImg(even);
        }
    }

    /**
     * Fetches the storage settings, fills the image with customer and company data and its object
     * key, builds the client, and starts the put. On any failure before the put, currentId is
     * cleared so a later doUpload retries the image.
     */
    private void uploadImg(ImageEven imageEven) {
        LogUtil.d(TAG, "uploadImg: 图片上传");
        VelbevioAPI.getOssServerUrl(new JsonCallback<LzyResponse<OssInfoBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OssInfoBean>> response) {
                try {
                    OssInfoBean body = response.body().info;
                    OssInfoBean.ResponseVOBean info = body.getResponseVO();
                    // These fields must be copied before the key is built, because the non-ML_ZYD
                    // key uses customerId and companyId.
                    imageEven.customerName = body.getCustomerName();
                    imageEven.customerId = body.getCustomerId();
                    imageEven.source = body.getSource();
                    imageEven.unionId = body.getUnionId();
                    imageEven.companyId = body.getCompanyId();
                    imageEven.companyName = body.getCompanyName();
                    imageEven.recordFlag = body.getRecordFlag();

                    // ML_ZYD takes callback, server and bucket from the top-level body and names
                    // the object by a dashless random UUID (32 hex characters) under the saved
                    // userId. Other app types read them from responseVO.
                    if (VelbevioConfig.AppType.ML_ZYD == VelbevioConfig.getAppType()) {
                        imageEven.callBack = body.getCallbackUrl();

                        String uuid = UUID.randomUUID().toString().replace("-", "");
                        imageEven.fileName = "bpcbill/malay/app/" + SPUtils.getInstance().getString("userId") + "/" + uuid + ".jpg";
                        ossService = initOSS("http://" + body.getOssServer(), body.getBucket(), imageEven.fileName);
                    } else {
                        imageEven.callBack = info.getCallbackUrl();

                        // For example, customerId C1, companyId K2 and imageName img01 give
                        // bpcbill/es/C1/K2/img01.jpg.
                        imageEven.fileName = "bpcbill/es/" + imageEven.customerId + "/" + imageEven.companyId +
                                "/" + imageEven.imageName + ".jpg";
                        ossService = initOSS("http://" + info.getOssServer(), info.getBucket(),
                                imageEven.fileName);
                    }
                    // The enriched image is posted on EventBus before the put starts; the error
                    // path below posts it as well.
                    EventBus.getDefault().post(imageEven);
                    ossUploadFile(imageEven);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "oss 初始化失败: " + e.getMessage());
                    currentId = "";
                }
            }

            @Override
            public void onError(Response<LzyResponse<OssInfoBean>> response) {
                super.onError(response);
                response.getException().printStackTrace();
                ToastUtils.showShort("图片上传失败");
                LogUtil.d(TAG, "uploadService onError: 图片上传失败 " + imageEven.id);
                EventBus.getDefault().post(imageEven);
                currentId = "";
            }
        });
    }

    /**
     * Builds the same per-user, per-day key as the log upload in FileUploadService. Neither
     * outcome stops the service or changes currentId.
     */
    private void uploadLogFile(String zipFilePath, String username) {
        if (ObjectUtils.isEmpty(username)) {
            throw new IllegalArgumentException("用户名不能为空");
        }
        VelbevioAPI.getOssServerUrl(new JsonCallback<LzyResponse<OssInfoBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OssInfoBean>> response) {
                OssInfoBean.ResponseVOBean responseVO = response.body().info.getResponseVO();

                String nowString = TimeUtils.getNowString(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()));
                String fileName = "bpcbill/app/es/android/" + username + "/" + nowString + ".zip";
                LogUtil.d(TAG, "日志上传目录 = " + "http://" + responseVO.getOssServer() + "/" + fileName);
                ossService = initOSS("http://" + responseVO.getOssServer(), responseVO.getBucket(),
                        fileName);
                ossService.asyncPutFile(fileName, zipFilePath, new OssService.OSSResponse() {
                    @Override
                    public void onResponse(boolean result) {
                        LogUtil.d(TAG, "日志上传成功");
                    }

                    @Override
                    public void onFail(ClientException clientException, ServiceException serviceException) {
                        LogUtil.d(TAG, "日志上传失败");
                    }
                });

            }

            @Override
            public void onError(Response<LzyResponse<OssInfoBean>> response) {
                super.onError(response);
                LogUtil.d(TAG, "日志上传失败");
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uses the ossService that uploadImg just built with this image's key.
     */
    private void ossUploadFile(ImageEven imageEven) {
        Log.d(TAG, "ossUploadFile: 图片上传");
        ossService.asyncPutFile(imageEven.fileName, imageEven.imagePath, new OssService
                .OSSResponse() {
            @Override
            public void onResponse(boolean result) {
                // A row whose own uploadType is 2 is deleted right after the put, with no packet
                // or join step. Other rows with a true result are saved with status 2 before
                // uploadBpo, so a later retry of this row skips the put.
                if (imageEven.uploadType == 2) {//单张直接删除
                    BaseCommonApp.getInstance().getDao().deleteImage(imageEven.id);
                } else if (result) {
                    imageEven.isUploadStutas = 2;//更新数据库，标记成功
                    BaseCommonApp.getInstance().getDao().addImage(imageEven);
                    uploadBpo(imageEven);
                }
            }

            @Override
            public void onFail(ClientException clientExcepion, ServiceException e) {
                currentId = "";//重置当前条目ID
            }
        });
    }

    /**
     * Registers a stored image with the back end in two requests: packet.json, whose reply lists
     * the stored bills, then a join that attaches them to the reimbursement.
     */
    private void uploadBpo(ImageEven imageEven) {
        Log.d(TAG, "uploadBpo: 上传到BPO");
        Map<String, Object> packetJson = mApiDelegate.getPacketJsonUpParam(imageEven, uploadType);

        PostRequest<Map<String, Object>> postRequest = OkGo.<Map<String, Object>>post(imageEven
                .callBack.substring(0, imageEven.callBack.lastIndexOf("/")) + "/packet.json")
                .upJson(GsonUtil.toJson(packetJson));
        postRequest.execute(new JsonCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Response<Map<String, Object>> response) {
                String packetId = (String) response.body().get("packetId");
                String packetCode = (String) response.body().get("packetCode");
                Map<String, Map<String, Object>> keyBillMap = (Map<String, Map<String, Object>>)
                        response.body().get("keyBillMap");
                List<Map<String, Object>> list = new ArrayList<>();
                //处理keyBillMap集合
                String scanBillCode = "";
                // Each keyBillMap entry becomes one attachment carrying the packet id and code
                // plus that entry's billCode and image and thumbnail URLs. scanBillCode ends as
                // the billCode of the last entry iterated.
                for (Map.Entry<String, Map<String, Object>> map : keyBillMap.entrySet()) {
                    Map<String, Object> childMap = new HashMap<>();
                    Map<String, Object> value = map.getValue();
                    System.out.println("value=" + value);
                    childMap.put("packetId", packetId);
                    childMap.put("packetCode", packetCode);
                    childMap.put("barcode", value.get("billCode"));
                    childMap.put("imageUrl", value.get("imageUrl"));
                    childMap.put("imageThumbUrl", value.get("thumbnailUrl"));
                    childMap.put("billPackId", imageEven.billPackId);
                    scanBillCode = (String) value.get("billCode");
                    // Taken from the last dot of the path, so /sd/a.b/img.jpg gives .jpg; fileName
                    // and fileExt are the same in every attachment.
                    String fileExt = imageEven.imagePath.substring(imageEven.imagePath.lastIndexOf
                            ("."), imageEven.imagePath.length());
                    childMap.put("fileName", imageEven.imageName);
                    childMap.put("fileExt", fileExt);

                    list.add(childMap);
                }
                Map<String, Object> file = new HashMap<>();
                file.put("applyReimbNo", imageEven.applyReimbNo);
                file.put("attachmentList", list);
                // The join body has the form {params: {applyReimbNo, attachmentList}}.
                Map<String, Object> uploadParam = new HashMap<>();
                uploadParam.put("params", file);
                // A scan upload deletes its row and hands the params to a BarCodeEven subscriber
                // instead of joining. This branch neither clears currentId nor calls doUpload.
                if (3 == uploadType) {//扫单上传，回调
                    BaseCommonApp.getInstance().getDao().deleteImage(imageEven.id);
                    BarCodeEven barCodeEven = new BarCodeEven();
                    barCodeEven.barCode = scanBillCode;
                    barCodeEven.upParam = uploadParam;
                    EventBus.getDefault().post(barCodeEven);
                    return;
                }
                // The join endpoint is read from the preference join_pack_url.
                VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString
                        ("join_pack_url"), uploadParam, new DialogCallback<LzyResponse<Map<String,
                                Object>>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                        try {
                            // The queue is read before this row is deleted, so a size of 1 means
                            // the row just joined was the last one. ReLoadEven is posted in that
                            // case, or after every join when uploadType is 1. Exceptions here are
                            // swallowed so the cleanup below still runs.
                            String userId = DaoPrefs.getInstance().getUser().id;
                            List<ImageEven> imageList = BaseCommonApp.getInstance().getDao()
                                    .getImage(userId);
                            if (ObjectUtils.isNotEmpty(imageList)) {
                                if (uploadType != 1) {
                                    if (imageList.size() == 1) {
                                        EventBus.getDefault().post(new ReLoadEven());
                                    }
                                } else {
                                    EventBus.getDefault().post(new ReLoadEven());
                                }
                            }
                        } catch (Exception e) {

                        }
                        // Deleting the row, clearing currentId and calling doUpload moves a batch
                        // on to the next image; once the queue is empty, doUpload stops the
                        // service.
                        BaseCommonApp.getInstance().getDao().deleteImage(imageEven.id);
                        currentId = "";
                        doUpload();
                    }

                    @Override
                    public void onError(Response<LzyResponse<Map<String, Object>>> response) {
                        super.onError(response);
                        // The image stays queued; clearing the marker lets a later doUpload
                        // pack and join it again.
                        currentId = "";
                    }
                });
            }

            @Override
            public void onError(Response<Map<String, Object>> response) {
                response.getException().printStackTrace();
                currentId = "";//重置当前条目ID
            }
        });
    }

    /**
     * Builds a client for one upload. Credentials come from an STS getter at the saved
     * get_oss_config_url. Both timeouts are 15 seconds (5000 * 3 ms), with up to 5 concurrent
     * requests and 2 retries.
     */
    public OssService initOSS(String endpoint, String bucket, String fileName) {
        STSGetter stsGetter = new STSGetter(SPUtils.getInstance().getString(
                "get_oss_config_url"));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(5000 * 3);
        conf.setSocketTimeout(5000 * 3);
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // For an endpoint given as an IP address the SDK names the bucket only in this Host header
        // (bucket.host) and fails without one.
        conf.setIpWithHeader(bucket + "." + Uri.parse(endpoint).getAuthority());
        OSSClient oss = new OSSClient(getApplicationContext(), endpoint, stsGetter, conf);
        return new OssService(oss, bucket, fileName);
    }
}
