/*
 * Owns the one Camera used for scanning as a shared instance made by init and returned by get,
 * which is null before init. openDriver opens and configures it, startPreview and stopPreview
 * bracket the preview, and requestPreviewFrame hands a single frame to a handler per call, so a
 * decoder must ask again after each frame. buildLuminanceSource turns that frame upright for a
 * portrait screen and crops it to the framing rect, storing the crop for ViewfinderView.
 */
package com.lantaria.es.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开/关闭、预览、取帧、闪光灯和取景框
 */
public final class CameraManager {

    /**
     * configure skips any preview size with more pixels than this, 2,073,600.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private static CameraManager sCameraManager;

    private final Point mScreenResolution;
    private Camera mCamera;
    private Point mPreviewResolution;
    private Rect mFramingRect;
    private Rect mFramingRectInPreview;
    private boolean mPreviewing;
    private Handler mPreviewHandler;
    private int mPreviewMessage;

    // 一次取一帧，交给解码线程
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = mPreviewHandler;
            if (handler != null && mPreviewResolution != null) {
                // Width goes in arg1 and height in arg2, with the raw frame bytes as obj, the
                // order DecodeHandler reads them in.
                handler.obtainMessage(mPreviewMessage, mPreviewResolution.x, mPreviewResolution.y, data)
                        .sendToTarget();
                // Clearing the handler makes each request produce one message, and a frame
                // arriving with no pending request is dropped.
                mPreviewHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    private CameraManager(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenResolution = new Point(dm.widthPixels, dm.heightPixels);
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // An open camera is reused, so a repeat call only resets the preview surface and
        // reconfigures. Camera.open gives null with no back-facing camera, which becomes an
        // IOException.
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no camera");
            }
        }
        mCamera.setPreviewDisplay(holder);
        configure();
    }

    public void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public boolean isCameraNull() {
        return mCamera == null;
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewHandler = null;
            mPreviewing = false;
        }
    }

    /**
     * 下一帧预览以 message(what, 宽, 高, data) 发给 handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // With no camera or no preview the call is ignored, so no frame and no message follow and
        // a waiting decode loop stops.
        if (mCamera != null && mPreviewing) {
            mPreviewHandler = handler;
            mPreviewMessage = message;
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    public void openFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * 屏幕中间的取景框（屏幕坐标）
     */
    public Rect getFramingRect() {
        if (mFramingRect == null) {
            // Side is 5/8 of the shorter screen edge, centred and cached. On 1080x1920: side 675,
            // left 405/2 = 202, top 1245/2 = 622, giving (202, 622, 877, 1297).
            int side = Math.min(mScreenResolution.x, mScreenResolution.y) * 5 / 8;
            int left = (mScreenResolution.x - side) / 2;
            int top = (mScreenResolution.y - side) / 2;
            mFramingRect = new Rect(left, top, left + side, top + side);
        }
        return mFramingRect;
    }

    /**
     * 最近一帧里与取景框对应的区域（帧坐标，已转成屏幕方向）
     */
    public Rect getFramingRectInPreview() {
        return mFramingRectInPreview;
    }

    /**
     * 预览帧（NV21，相机方向）转成屏幕方向，裁出取景框部分
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (isPortrait()) {
            // Turns the frame 90 degrees clockwise, pixel (x, y) going to row x, column
            // height-1-y; only the NV21 luminance plane is copied. In a 4x2 frame, (0, 0) lands at
            // index 1.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        Rect frame = getFramingRect();
        // Maps the screen rect into frame pixels with integer maths: a 720x1280 upright frame on a
        // 1080x1920 screen turns (202, 622, 877, 1297) into (134, 414, 584, 864).
        Rect rect = new Rect(frame.left * width / mScreenResolution.x, frame.top * height / mScreenResolution.y,
                frame.right * width / mScreenResolution.x, frame.bottom * height / mScreenResolution.y);
        mFramingRectInPreview = rect;
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private boolean isPortrait() {
        return mScreenResolution.y > mScreenResolution.x;
    }

    private void configure() {
        Camera.Parameters parameters = mCamera.getParameters();
        // 相机的帧是横的，竖屏时按转过来的屏幕比例挑预览尺寸
        int wantW = isPortrait() ? mScreenResolution.y : mScreenResolution.x;
        int wantH = isPortrait() ? mScreenResolution.x : mScreenResolution.y;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width * size.height > MAX_PREVIEW_PIXELS) {
                    continue;
                }
                float diff = Math.abs((float) size.width / size.height - (float) wantW / wantH);
                // A size wins when its ratio is over 0.01 nearer than the best so far, or within
                // 0.01 with more pixels: wanting 1.78, 1280x720 beats 800x600, then 1920x1080
                // replaces it.
                boolean closer = best == null || diff < bestDiff - 0.01f;
                boolean larger = !closer && Math.abs(diff - bestDiff) <= 0.01f
                        && size.width * size.height > best.width * best.height;
                if (closer || larger) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        // Only the on-screen preview turns; frame bytes stay in camera orientation, which is why
        // buildLuminanceSource rotates them.
        mCamera.setDisplayOrientation(isPortrait() ? 90 : 0);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewResolution = new Point(size.width, size.height);
    }

    private void setFlashMode(String mode) {
        // Does nothing with no open camera or an unsupported mode; getSupportedFlashModes gives
        // null on a camera with no flash.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }
}
