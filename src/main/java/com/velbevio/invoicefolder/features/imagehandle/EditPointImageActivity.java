/*
 * Pages through a list of local image paths, lets the user delete some, and on upload turns each
 * remaining path into an ImageEven record. Each record is stored through the app DAO before
 * UploadService is started. The intent supplies the list, the starting image, whether the images
 * are gallery picks or camera shots, and the bill context that is copied into every record.
 * Deletions of camera shots and a finished upload are posted on EventBus, so CameraActivity can
 * drop its copy or close. The screen finishes itself whenever the list becomes empty.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.other.IdentifyResultsActivity;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.CollectImgEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片编辑：浏览相册选取或拍照得到的图片，删除不要的，上传时存入上传队列并启动 UploadService。
 * 上传类型 2（报销单）每张单独上传，3（扫单）上传后显示识别结果，其他类型上传队列
 */
public class EditPointImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvImage;
    private TextView mTvTitle;
    /**
     * Paths in display order. mIndex points into this list, and showImage clamps it after every
     * change.
     */
    private ArrayList<String> mImageList;
    private int mIndex;
    /**
     * true：相册选取；false：拍照
     */
    private boolean mIsSelectPhoto;
    private int mUpdateType;
    private String mRemibId;
    private String mApplyReimbNo;
    private String mBillPackId;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_point_image;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        Intent intent = getIntent();
        String single = intent.getStringExtra("single");
        // Defaults to false, so an intent without the flag is treated as camera shots and
        // deletions are broadcast.
        mIsSelectPhoto = intent.getBooleanExtra("extra:is_select_photo", false);
        mUpdateType = intent.getIntExtra("extra:update_type", 0);
        mRemibId = intent.getStringExtra("extra:reimb_id");
        mApplyReimbNo = intent.getStringExtra("extra:apply_reimb_no");
        mBillPackId = intent.getStringExtra("extra:bill_pack_id");
        mImageList = intent.getStringArrayListExtra("extra:image_list");
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        // The single path is put first only when the list lacks it. For example, list [a, b] with
        // single c gives [c, a, b] and index 0.
        if (ObjectUtils.isNotEmpty(single) && !mImageList.contains(single)) {
            mImageList.add(0, single);
        }
        // indexOf returns -1 when single is not in the list, and max turns that into 0.
        mIndex = Math.max(0, mImageList.indexOf(single));

        mIvImage = findViewById(R.id.iv_image);
        mTvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_prev).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        showImage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.btn_prev) {
            // There is no bounds check here; showImage clamps the index, and it disables the
            // buttons at either end.
            mIndex--;
            showImage();
        } else if (id == R.id.btn_next) {
            mIndex++;
            showImage();
        } else if (id == R.id.btn_delete) {
            deleteImage();
        } else if (id == R.id.btn_upload) {
            upload();
        }
    }

    private void showImage() {
        // Deleting the last image, or a reload that removes every path, closes the screen.
        if (mImageList.isEmpty()) {
            finish();
            return;
        }
        // For example, after deleting the last item of [a, b, c] at index 2 the size is 2, so the
        // index drops to 1. The title then reads 2/2.
        mIndex = Math.max(0, Math.min(mIndex, mImageList.size() - 1));
        mTvTitle.setText(getString(R.string.invoice_edit_title) + " " + (mIndex + 1) + "/" + mImageList.size());
        findViewById(R.id.btn_prev).setEnabled(mIndex > 0);
        findViewById(R.id.btn_next).setEnabled(mIndex < mImageList.size() - 1);
        mIvImage.setImageBitmap(decode(mImageList.get(mIndex), getResources().getDisplayMetrics().widthPixels));
    }

    /**
     * 按显示宽度缩小解码，读不出时为 null
     */
    static Bitmap decode(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the width divided by twice the sample still reaches the target.
        // For a 4000 px wide file on a 1080 px screen: 2000 ≥ 1080 gives 2, then 1000 < 1080
        // stops, so the result is about 2000 px wide. An unreadable file leaves outWidth at -1, so
        // the loop never runs, and the second decode returns null.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void deleteImage() {
        // Removes the image at the current index, which showImage has already clamped into range.
        String path = mImageList.remove(mIndex);
        // 拍照页同步删除
        if (!mIsSelectPhoto) {
            DeleteImageEven even = new DeleteImageEven();
            even.imgPath = path;
            // CameraActivity then removes the path and deletes the file. Gallery picks never reach
            // this, so their files stay on disk.
            EventBus.getDefault().post(even);
        }
        showImage();
    }

    private void upload() {
        // One timestamp, to the second, is shared by the whole batch. The first 8 characters of
        // each record's random id keep the image names apart.
        String time = TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()));
        ArrayList<ImageEven> images = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            ImageEven imageEven = new ImageEven();
            // Stripping the dashes leaves a 32-character hex id, which is also sent as img_id to
            // the service.
            imageEven.id = UUID.randomUUID().toString().replace("-", "");
            imageEven.imagePath = mImageList.get(i);
            imageEven.imageName = "IMG_" + time + "_" + imageEven.id.substring(0, 8);
            imageEven.uploadType = mUpdateType;
            imageEven.reimbId = mRemibId;
            imageEven.applyReimbNo = mApplyReimbNo;
            imageEven.billPackId = mBillPackId;
            // Every record is stored before any service is started.
            BaseCommonApp.getInstance().getDao().addImage(imageEven);
            images.add(imageEven);
        }
        // Expense bills start the service once per image with that image's id. Quick audit starts
        // it once with type 3 and no id. Every other type starts it once with type -1.
        if (mUpdateType == ConstData.UpdateType.CREATE_EXPENSE) {
            //报销单图片逐张上传
            for (ImageEven imageEven : images) {
                Intent intent = new Intent(mContext, UploadService.class);
                intent.putExtra("extra:upload_type", 2);
                intent.putExtra("extra:img_id", imageEven.id);
                startService(intent);
            }
        } else if (mUpdateType == ConstData.UpdateType.QUICK_AUDIT) {
            //扫单上传，显示识别结果
            Intent intent = new Intent(mContext, UploadService.class);
            intent.putExtra("extra:upload_type", 3);
            startService(intent);
            Intent result = new Intent(mContext, IdentifyResultsActivity.class);
            // The result screen shows the first image of the batch, by path.
            result.putExtra("extra:img_path", images.get(0).imagePath);
            startActivity(result);
        } else {
            Intent intent = new Intent(mContext, UploadService.class);
            intent.putExtra("extra:upload_type", -1);
            startService(intent);
        }
        // Tells CameraActivity to finish, only when the images are camera shots.
        if (!mIsSelectPhoto) {
            EventBus.getDefault().post(new CollectImgEven());
        }
        showToast("已加入上传队列");
        finish();
    }

    /**
     * 上传队列有变化：去掉已不存在的图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImageList(ReLoadEven even) {
        // Removing through the iterator drops paths whose files no longer exist without a
        // ConcurrentModificationException.
        Iterator<String> iterator = mImageList.iterator();
        while (iterator.hasNext()) {
            if (!new File(iterator.next()).exists()) {
                iterator.remove();
            }
        }
        // May finish the screen if no path is left.
        showImage();
    }
}
