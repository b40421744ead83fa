/*
 * Shows a live preview with the android.hardware.Camera API and saves each shutter press as a JPEG
 * in app storage, collecting the paths as one batch. The camera is opened in onResume and released
 * in onPause, while the SurfaceHolder callbacks track whether the preview surface exists. Preview
 * starts only once both the camera and the surface are present, whichever of the two arrives
 * second. Done hands the paths and the bill extras to EditPointImageActivity. EventBus events from
 * that screen keep the list in step: a deletion drops the path and its file, and a collect event
 * closes this screen.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.CollectImgEven;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拍照：可连拍多张，完成后交给 EditPointImageActivity 编辑上传
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera reads it to decide whether
     * it can start the preview itself.
     */
    private boolean mSurfaceReady;
    /**
     * Blocks a second takePicture while a capture is in progress. It is reset in the picture
     * callback and in releaseCamera.
     */
    private boolean mTaking;
    private TextView mTvDone;
    /**
     * 已拍的照片路径
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();

    /**
     * Bill context copied from the launching intent and forwarded unchanged to the edit screen.
     */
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
        return R.layout.activity_camera;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        mUpdateType = getIntent().getIntExtra("extra:update_type", 0);
        mRemibId = getIntent().getStringExtra("extra:reimb_id");
        mApplyReimbNo = getIntent().getStringExtra("extra:apply_reimb_no");
        mBillPackId = getIntent().getStringExtra("extra:bill_pack_id");

        mHolder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
        mHolder.addCallback(this);
        mTvDone = findViewById(R.id.tv_done);
        findViewById(R.id.btn_shutter).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        updateCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on every resume, since onPause always releases the camera.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        // Already open: returns at once, so repeated resumes do not open the device twice.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera. It throws
            // RuntimeException when the camera is busy or unavailable, and returns null on a
            // device with no back camera; the null check below covers both cases.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera: " + e.getMessage());
        }
        if (mCamera == null) {
            showToast("相机不可用");
            return;
        }
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (mSurfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            // Failures are only logged; the screen stays open.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing mTaking here keeps the shutter from staying locked if a capture was cut off
            // by the release. Setting mCamera to null also stops a late callback from restarting
            // the preview.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mTaking = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera stays open, and surfaceCreated restarts the preview
        // when the surface returns.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_shutter) {
            takePicture();
        } else if (id == R.id.tv_done) {
            // Done with no photos only shows a toast.
            if (ObjectUtils.isEmpty(mPhotoList)) {
                showToast("请先拍照");
                return;
            }
            Intent intent = new Intent(mContext, EditPointImageActivity.class);
            // The first shot is the starting image, and a copy of the whole list follows.
            intent.putExtra("single", mPhotoList.get(0));
            intent.putExtra("extra:is_select_photo", false);
            intent.putExtra("extra:update_type", mUpdateType);
            intent.putExtra("extra:reimb_id", mRemibId);
            intent.putExtra("extra:apply_reimb_no", mApplyReimbNo);
            intent.putExtra("extra:bill_pack_id", mBillPackId);
            intent.putStringArrayListExtra("extra:image_list", new ArrayList<>(mPhotoList));
            startActivity(intent);
        } else if (id == R.id.tv_close) {
            finish();
        }
    }

    private void takePicture() {
        if (mCamera == null || mTaking) {
            return;
        }
        mTaking = true;
        // The JPEG callback saves the photo, unlocks the shutter and restarts the preview, because
        // the camera stops its preview after a capture. The null check covers a release that
        // happened during the capture.
        mCamera.takePicture(null, null, (data, camera) -> {
            savePicture(data);
            mTaking = false;
            // 拍照后预览停止，重新开始
            if (mCamera != null) {
                startPreview();
            }
        });
    }

    private void savePicture(byte[] data) {
        if (data == null || data.length == 0) {
            showToast("拍照失败");
            return;
        }
        // The external pictures directory is null when shared storage is unavailable, so internal
        // files storage is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The timestamp goes down to milliseconds, so quick successive shots get distinct names.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            // The path is recorded only after the bytes are written, so a failed write adds
            // nothing to the list.
            mPhotoList.add(file.getAbsolutePath());
            updateCount();
        } catch (IOException e) {
            Log.e(TAG, "savePicture: " + e.getMessage());
            showToast("照片保存失败");
        }
    }

    private void updateCount() {
        // Once there is at least one photo, the label adds the count; for example, three shots
        // give the done text followed by "(3)".
        mTvDone.setText(mPhotoList.isEmpty() ? getString(R.string.invoice_done)
                : getString(R.string.invoice_done) + "(" + mPhotoList.size() + ")");
    }

    /**
     * 照片已加入上传队列，拍照结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectImg(CollectImgEven even) {
        // Posted by EditPointImageActivity after it queues camera shots.
        finish();
    }

    /**
     * 编辑页删掉的照片不再算作已拍
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDeleeteImg(DeleteImageEven even) {
        // remove returns false for paths not in this list, so files this screen did not take are
        // left on disk.
        if (mPhotoList.remove(even.imgPath)) {
            new File(even.imgPath).delete();
            updateCount();
        }
    }
}
