/*
 * Follows one quick-audit upload. It shows the image passed in, then listens on EventBus for the
 * upload's image, progress and barcode events. Each quick-audit ImageEven sets mFileName, and a
 * progress event moves the bar only when its fileId matches that name. A BarCodeEven fills the bar
 * and shows either the recognised barcode or a not-recognised message.
 */
package com.velbevio.invoicefolder.features.other;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.even.BarCodeEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫单上传结果：图片、上传进度和识别出的单据条码
 */
public class IdentifyResultsActivity extends BaseActivity {

    private ImageView mIvImage;
    private ProgressBar mPbUpload;
    private TextView mTvStatus;
    private TextView mTvBarCode;
    /**
     * 上传中图片的 OSS 文件名，用来匹配进度
     */
    private String mFileName;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identify_results;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.invoice_identify_title);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        mIvImage = findViewById(R.id.iv_image);
        mPbUpload = findViewById(R.id.pb_upload);
        mTvStatus = findViewById(R.id.tv_status);
        mTvBarCode = findViewById(R.id.tv_bar_code);
        showImage(getIntent().getStringExtra("extra:img_path"));
    }

    private void showImage(String path) {
        if (ObjectUtils.isNotEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Fixed quarter sampling in each dimension: a 4000x3000 photo decodes at 1000x750,
            // about 1/16 of the pixels.
            options.inSampleSize = 4;
            mIvImage.setImageBitmap(BitmapFactory.decodeFile(path, options));
        }
    }

    /**
     * 上传服务开始上传（或上传失败）时发出的图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImage(ImageEven imageEven) {
        // Events for other upload types are ignored.
        if (ConstData.UploadType.QUICK_AUDIT != imageEven.uploadType) {
            return;
        }
        // Only the first event redraws the image; later ones only replace the file name that
        // progress is matched against.
        if (ObjectUtils.isEmpty(mFileName)) {
            showImage(imageEven.imagePath);
        }
        mFileName = imageEven.fileName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven progressEven) {
        // Progress that arrives before any ImageEven is dropped, because mFileName is still empty.
        if (ObjectUtils.isNotEmpty(mFileName) && mFileName.equals(progressEven.fileId)) {
            mPbUpload.setProgress(progressEven.progress);
            // Reaching MAX_PROGRESS means the file is uploaded and recognition is pending.
            if (ConstData.MAX_PROGRESS == progressEven.progress) {
                mTvStatus.setText("上传完成，识别中…");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkStatus(BarCodeEven barCodeEven) {
        // Barcode events are not filtered by file name, so any of them fills the bar.
        mPbUpload.setProgress(100);
        if (ObjectUtils.isEmpty(barCodeEven.barCode)) {
            mTvStatus.setText("未识别出单据");
        } else {
            mTvStatus.setText("识别成功");
            mTvBarCode.setText("单据条码：" + barCodeEven.barCode);
        }
    }
}
