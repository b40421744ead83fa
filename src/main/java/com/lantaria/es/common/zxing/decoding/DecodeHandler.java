/*
 * Runs on the decode thread: each DECODE message carries one preview frame, which CameraManager
 * turns into a cropped luminance source, HybridBinarizer binarizes and a single reused
 * MultiFormatReader reads. It answers the result handler with DECODE_SUCCEEDED carrying the
 * Result, or DECODE_FAILED with no object.
 */
package com.lantaria.es.common.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lantaria.es.common.zxing.camera.CameraManager;

import java.util.Map;

/**
 * 解码线程上的 handler：把一帧预览解成条码，结果发回 CaptureActivityHandler
 */
final class DecodeHandler extends Handler {

    // 解码线程与 CaptureActivityHandler 之间的消息
    static final int DECODE = 1;
    /**
     * Both handlers switch on these, so the three values must stay distinct.
     */
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;

    private final Handler mResultHandler;
    private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();

    DecodeHandler(Looper looper, Handler resultHandler, Map<DecodeHintType, Object> hints) {
        super(looper);
        mResultHandler = resultHandler;
        mMultiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            // arg1 and arg2 are width and height as CameraManager packs them; other message codes
            // are ignored.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        Result rawResult = null;
        try {
            rawResult = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // 这一帧里没有条码
        } finally {
            // The reader is reset after every attempt, found or not, so state from one frame does
            // not carry into the next.
            mMultiFormatReader.reset();
        }
        if (rawResult != null) {
            Message.obtain(mResultHandler, DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(mResultHandler, DECODE_FAILED).sendToTarget();
        }
    }
}
