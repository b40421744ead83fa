/*
 * Runs on the main looper and starts a decode loop when built: it starts a "decode" HandlerThread,
 * starts the preview and asks for one frame for DecodeHandler. A failed decode asks for another
 * frame; a success passes the Result to CaptureActivity.handleDecode and asks for none, so the
 * loop stops there. CameraManager must be initialised, or construction throws, and opened, or no
 * frame ever arrives; quitSynchronously ends the loop.
 */
package com.lantaria.es.common.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.lantaria.es.common.zxing.camera.CameraManager;
import com.lantaria.es.common.zxing.view.ViewfinderView;
import com.lantaria.es.features.activity.CaptureActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码页的主线程 handler：驱动解码线程，结果回给 CaptureActivity
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity mActivity;
    private final HandlerThread mDecodeThread;
    private final DecodeHandler mDecodeHandler;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        mActivity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // 不指定格式时 MultiFormatReader 试所有格式
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The view's addPossibleResultPoint becomes the reader's point callback, so candidate
        // points reach it from the decode thread.
        final ViewfinderView viewfinderView = activity.getViewfinderView();
        if (viewfinderView != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                    (ResultPointCallback) viewfinderView::addPossibleResultPoint);
        }
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        // DecodeHandler gets this handler for replies, so results are handled on the main thread.
        mDecodeHandler = new DecodeHandler(mDecodeThread.getLooper(), this, hints);
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(mDecodeHandler, DecodeHandler.DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DecodeHandler.DECODE_SUCCEEDED:
                mActivity.handleDecode((Result) message.obj, null);
                break;
            case DecodeHandler.DECODE_FAILED:
                // 没认出来，再取一帧
                CameraManager.get().requestPreviewFrame(mDecodeHandler, DecodeHandler.DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        mDecodeThread.quit();
        try {
            // Waits at most 500 ms for the thread to end; an interrupt is ignored and shutdown
            // continues.
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // 继续退出
        }
        // Drops replies already queued so neither handleDecode nor a new frame request runs after
        // shutdown.
        removeMessages(DecodeHandler.DECODE_SUCCEEDED);
        removeMessages(DecodeHandler.DECODE_FAILED);
    }
}
