/*
 * Uploads a zipped log file to object storage, then stops the service. onStartCommand reads the
 * zip path from the intent and the login name from DaoPrefs, then calls uploadLogFile.
 * uploadLogFile asks the server for the storage endpoint and bucket and builds an object key from
 * the user name and today's date. On an RxJava IO thread it then builds a client with initOSS and
 * puts the file. A finished put, a failed put or a failed server-info request each call stopSelf,
 * and onDestroy disposes the pending subscription.
 */
package com.velbevio.weinicaishuicommonbusiness.common.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chinaj.library.utils.log.LogUtil;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.OssService.OssService;
import com.velbevio.weinicaishuicommonbusiness.common.OssService.STSGetter;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.OssInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUploadService extends Service {
    OssService ossService;
    Disposable disposable;
    private String zipFilePath;
    String TAG = getClass().getSimpleName();
    private int uploadType = -1;
    private String currentId;
    private String imageId = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A redelivered intent carries the same path, so a restart after the process is killed
        // repeats the whole upload from the server-info request onward.
        zipFilePath = intent.getStringExtra("extra:zip_file_path");
        String loginName = DaoPrefs.getInstance().getLoginName();
        uploadLogFile(zipFilePath, loginName);
        // Killed before it stops itself, the service is started again with this same intent.
        return START_REDELIVER_INTENT;
    }

    private void uploadLogFile(String zipFilePath, String username) {
        // An empty login name throws IllegalArgumentException out of onStartCommand before any
        // network request is made.
        if (ObjectUtils.isEmpty(username)) {
            throw new IllegalArgumentException("用户名不能为空");
        }
        LogUtil.d(TAG, "uploadLogFile: 日志开始上传");
        VelbevioAPI.getOssServerUrl(new JsonCallback<LzyResponse<OssInfoBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OssInfoBean>> response) {
                OssInfoBean.ResponseVOBean responseVO = response.body().info.getResponseVO();

                String nowString = TimeUtils.getNowString(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()));
                // The key holds one object per user per calendar day in yyyyMMdd form, so a second
                // upload by the same user on the same day writes to the same key.
                String fileName = "bpcbill/app/es/android/" + username + "/" + nowString + ".zip";
                LogUtil.d(TAG, "日志上传目录 = " + "http://" + responseVO.getOssServer() + "/" + fileName);
                // Client construction and the put start from an IO-thread subscription rather than
                // on the callback's thread. The Disposable is kept for onDestroy, and an exception
                // thrown inside the subscription is only logged.
                disposable = Observable.just(0).subscribeOn(Schedulers.io()).subscribe(integer -> {
                    ossService = initOSS("http://" + responseVO.getOssServer(), responseVO.getBucket(),
                            fileName);
                    ossService.asyncPutFile(fileName, zipFilePath, new OssService.OSSResponse() {
                        @Override
                        public void onResponse(boolean result) {
                            LogUtil.d(TAG, "日志上传成功");
                            stopSelf();
                        }

                        @Override
                        public void onFail(ClientException clientException, ServiceException serviceException) {
                            LogUtil.d(TAG, "日志上传失败");
                            stopSelf();
                        }
                    });
                }, e -> LogUtil.d(TAG, "日志文件上传失败"));
            }

            @Override
            public void onError(Response<LzyResponse<OssInfoBean>> response) {
                // Without endpoint and bucket there is nothing to upload, so the service stops at
                // once.
                super.onError(response);
                stopSelf();
                LogUtil.d(TAG, "日志上传失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disposable stays null until the server-info request succeeds, which is why it is checked
        // before use.
        if (ObjectUtils.isNotEmpty(disposable)) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Builds a client for one upload. Credentials come from an STS getter pointed at the URL saved
     * under get_oss_config_url. Connection and socket timeouts are 15 seconds each (5000 * 3 ms),
     * with up to 5 concurrent requests and 2 retries after a failure.
     */
    public OssService initOSS(String endpoint, String bucket, String fileName) {
        STSGetter stsGetter = new STSGetter(SPUtils.getInstance().getString("get_oss_config_url"));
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
