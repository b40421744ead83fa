/*
 * Uploads one local file to an OSS bucket through the SDK's asynchronous put. It turns the SDK's
 * byte counts into whole-percent ProgressEven posts and hands the final result to an OSSResponse.
 * Progress events go out on whatever thread the SDK reports on, while success and failure pass
 * through mHandler. Every upload made through one instance reports progress under the same fileId.
 */
package com.velbevio.weinicaishuicommonbusiness.common.OssService;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;

import org.greenrobot.eventbus.EventBus;

/**
 * OSS 文件上传：把本地文件放到 bucket 中，上传进度以 ProgressEven（fileId 为构造时给的文件名）发出，
 * 结果在主线程回调
 */
public class OssService {
    private static final String TAG = "OssService";

    private OSS mOss;
    private String mBucket;
    private String mFileName;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public OssService(OSS oss, String bucket, String fileName) {
        mOss = oss;
        mBucket = bucket;
        mFileName = fileName;
    }

    public void asyncPutFile(String objectKey, String localFilePath, OSSResponse callback) {
        PutObjectRequest put = new PutObjectRequest(mBucket, objectKey, localFilePath);
        // 进度只在百分比变化时发出
        final int[] lastProgress = {-1};
        // The one-element array lets the lambda remember the last percentage it posted; each
        // asyncPutFile call starts it afresh at -1.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            // Gives an integer percentage of bytes sent: 512 of 2048 bytes gives 25. A zero or
            // negative total gives 0 instead of dividing by zero.
            int progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
            if (progress != lastProgress[0]) {
                lastProgress[0] = progress;
                postProgress(progress);
            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "上传成功: " + objectKey);
                // 空文件没有进度回调
                if (lastProgress[0] != 100) {
                    // Subscribers thus always see a final 100, even when the last progress
                    // callback fell short of it.
                    postProgress(100);
                }
                mHandler.post(() -> callback.onResponse(true));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The log prefers the client error's message, then the service's raw message, else
                // nothing.
                Log.d(TAG, "上传失败: " + objectKey + " " + (clientException != null ? clientException.getMessage()
                        : serviceException == null ? "" : serviceException.getRawMessage()));
                mHandler.post(() -> callback.onFail(clientException, serviceException));
            }
        });
    }

    private void postProgress(int progress) {
        ProgressEven even = new ProgressEven();
        even.fileId = mFileName;
        even.progress = progress;
        EventBus.getDefault().post(even);
    }

    public interface OSSResponse {
        void onResponse(boolean result);

        void onFail(ClientException clientException, ServiceException serviceException);
    }
}
