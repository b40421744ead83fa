/*
 * Scans a QR code with the camera, reads its JSON payload, runs an RPSDK face check with the token
 * it carries, and reports the outcome to the server. The lifecycle drives the camera. onResume
 * opens it at once if the preview surface already exists; otherwise surfaceCreated asks for the
 * camera permission and then opens it. onPause stops the decode handler, turns the torch off and
 * closes the driver. CaptureActivityHandler calls handleDecode with each decoded result, and the
 * flash button toggles the torch through the shared CameraManager, with isLighOn tracking its
 * state.
 */
package com.lantaria.es.features.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.security.rp.RPSDK;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.activity.BaseActivity;
import com.chinaj.library.utils.GsonUtil;
import com.chinaj.library.utils.PermissionUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lantaria.es.R;
import com.lantaria.es.common.SxgxApi;
import com.lantaria.es.common.bean.ScanBean;
import com.lantaria.es.common.zxing.camera.CameraManager;
import com.lantaria.es.common.zxing.decoding.CaptureActivityHandler;
import com.lantaria.es.common.zxing.decoding.InactivityTimer;
import com.lantaria.es.common.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Decode loop handler. It is created in initCamera only after the driver opens, and cleared in
     * onPause so the next resume builds a fresh one.
     */
    private CaptureActivityHandler mHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether the
     * camera can open now or must wait for the surface callback.
     */
    private boolean               hasSurface;
    /**
     * Passed unchanged to CaptureActivityHandler; the shown code only ever assigns it null.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String                characterSet;
    private InactivityTimer       inactivityTimer;
    private Class<?>              jumpClazz;
    private ImageView mFlashLightBtn;
    private CameraManager cameraManager;
    private ViewfinderView mViewfinderView;
    /**
     * Tells onClick which way to toggle the torch; closeFlash resets it on every pause.
     */
    private boolean isLighOn = false;

    public CaptureActivity() {
        hasSurface = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, String action) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.capture_activity);
    }

    @Override
    public void findView() {
        // CameraManager is a singleton whose init must run before get, so this comes before every
        // other camera call.
        CameraManager.init(getApplication());
        cameraManager = CameraManager.get();
        mViewfinderView = findViewById(R.id.viewfinder_view);
        // Created once here; both handleDecode and onDestroy shut it down.
        inactivityTimer = new InactivityTimer(this);
        mFlashLightBtn = findViewById(R.id.flash_light_btn);
        mFlashLightBtn.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        jumpClazz = (Class<?>) getIntent().getSerializableExtra("jump_class");
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // If the surface survived a pause, open the camera directly. Otherwise wait for
        // surfaceCreated, which also handles the permission request.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer type is the legacy setting camera previews need on old Android versions;
            // newer versions ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop the decode loop before closing the driver so no frame is requested from a released
        // camera.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        // The torch depends on the open camera, so it is switched off and the button image reset
        // before the driver closes.
        closeFlash();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Opens the driver on the given surface. On failure it shows a toast and returns without
     * creating a handler, so no decoding starts and getHandler keeps returning null.
     */
    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException ioe) {
            ToastUtils.showShort("相机打开失败");
            return;
        }
        // Keeps a single handler if initCamera is reached twice without an onPause in between.
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // hasSurface is set before the permission answer arrives, so a repeated callback does not
        // issue a second request.
        if (!hasSurface) {
            hasSurface = true;
            PermissionUtil.with(this).listener((granted, requestCode) -> {
                if (granted) {
                    initCamera(holder);
                } else {
                    // Without the camera permission the screen cannot scan, so the dialog's button
                    // closes the activity.
                    new AlertDialog.Builder(CaptureActivity.this)
                            .setMessage("权限获取失败...")
                            .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                finish();
                            }).show();
                }
            }).request(Manifest.permission.CAMERA);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }

    /**
     * Called for each decoded code. The text must parse as a ScanBean with non-null callback and
     * info, or the activity closes with a toast. The callback, minus its first character, is
     * appended to baseUrl and stored as face_result; for example, baseUrl "B" and callback "/x/y"
     * give "Bx/y". RPSDK then runs the check with info's token, faceResult becomes "1" on
     * AUDIT_PASS and "0" otherwise, and info is posted through SxgxApi.faceResult.
     */
    @SuppressLint("CheckResult")
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Scanning ends here whether or not the payload is valid, so the inactivity timer stops
        // first.
        inactivityTimer.shutdown();
        String jsonStr = rawResult.getText();
        ScanBean bean = GsonUtil.parse(jsonStr, ScanBean.class);
        if (bean == null || bean.getCallback() == null || bean.getInfo() == null) {
            ToastUtils.showShort("无效的二维码");
            finish();
            return;
        }

        SPUtils.getInstance().put("face_result", SPUtils.getInstance().getString("baseUrl") + bean.getCallback().substring(1));
        Log.d(TAG, "handleDecode: " + jsonStr);
        // The progress dialog stays up until the server call returns; the success and error paths
        // both dismiss it and finish the activity.
        final Dialog dig = ProgressDialog.show(this, "", "识别中...");
        RPSDK.start(bean.getInfo().getToken(), this, (audit, s, s1) -> {
            Log.d(TAG, "onAuditResult: s = " + s + " s1 = " + s1 + " result = " + audit);
            if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                bean.getInfo().setFaceResult("1");
            } else {
                bean.getInfo().setFaceResult("0");
            }
            SxgxApi.faceResult(GsonUtil.toJson(bean.getInfo()))
                    .subscribe(aBoolean -> {
                        Log.d(TAG, "handleDecode: callback" + aBoolean.toString());
                        dig.dismiss();
                        finish();
                        // Success is shown only when the audit passed and the server did not
                        // answer FALSE.
                        ToastUtils.showShort(audit == RPSDK.AUDIT.AUDIT_PASS && !Boolean.FALSE.equals(aBoolean)
                                ? "认证成功" : "认证失败");
                    }, e -> {
                        dig.dismiss();
                        finish();
                    });
        });
    }

    @Override
    public void onClick(View v) {
        // If the camera is not open there is no torch to toggle.
        if (cameraManager.isCameraNull()) return;
        if (isLighOn) closeFlash();
        else openFlash();
    }

    /**
     * openFlash and closeFlash keep isLighOn and the button image in step with the torch.
     */
    private void openFlash() {
        cameraManager.openFlash();
        mFlashLightBtn.setImageResource(R.drawable.capture_flash_dis_light_btn);
        isLighOn = true;
    }

    private void closeFlash() {
        cameraManager.closeFlash();
        mFlashLightBtn.setImageResource(R.drawable.capture_flash_light_btn);
        isLighOn = false;
    }
}
