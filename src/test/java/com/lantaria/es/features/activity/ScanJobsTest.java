/*
 * Checks that a scanned approval QR code ends up as a face result stored by mServer under task
 * T77, by two routes. The first test opens CaptureActivity from the home screen's scan icon and
 * passes the text to handleDecode, with RPSDK set to pass, so the server gets "1". The second sets
 * no result and feeds a camera frame through the preview callback, so the decode thread reads the
 * code and the server gets "0". A code that is not the expected JSON is expected to close the
 * scanner with a toast. frame builds the NV21 bytes for the second route.
 */
package com.lantaria.es.features.activity;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.alibaba.security.rp.RPSDK;
import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.R;
import com.lantaria.es.common.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scan with face verification: the QR text of an approval task, its face result on the server. */
public class ScanJobsTest extends AppTestBase {

    /**
     * The info object carries the ticket and task ids that the tests read back under T77. The
     * callback path matches the processCallback.json address the second test stores.
     */
    private static final String QR = "{\"info\":{\"ticketId\":\"TK9\",\"token\":\"rp-token\",\"faceResult\":\"\",\"reimbId\":\"R1\","
            + "\"currentUserId\":\"1001\",\"taskId\":\"T77\",\"backActivityId\":\"\",\"comment\":\"\",\"activStatus\":\"1\"},"
            + "\"callback\":\"/app/h5/workflow/processCallback.json\"}";

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void scannedTextFromTheHomeIconReachesTheServerAsFaceResult() throws Exception {
        // The camera permission is granted before the scan icon is tapped.
        shadowOf(mApp).grantPermissions("android.permission.CAMERA");
        signIn("ab", "123", "Abc12345", "U100");
        // Builds the home screen from the next started activity, expected to be the one the
        // sign-in started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        // the scan icon shows once the company's processFlag is in
        waitFor(() -> home.findViewById(R.id.iv_scan).getVisibility() == android.view.View.VISIBLE);
        home.findViewById(R.id.iv_scan).performClick();
        // Peeks rather than takes, so the CaptureActivity intent stays queued until the next line
        // takes it.
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null
                && CaptureActivity.class.getName().equals(shadowOf(mApp).peekNextStartedActivity().getComponent().getClassName()));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(mApp).getNextStartedActivity())
                .setup().get();

        // The next face verification passes, and the server is expected to record faceResult "1".
        RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_PASS);
        capture.handleDecode(new Result(QR, null, null, BarcodeFormat.QR_CODE), null);
        waitFor(capture::isFinishing);
        assertEquals("1", mServer.faceResult("T77").get("faceResult").getAsString());
        assertEquals("TK9", mServer.faceResult("T77").get("ticketId").getAsString());
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());

        // a code that is not the expected JSON closes the scanner with a message
        CaptureActivity other = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A second scanner is built without an intent and given plain text.
        other.handleDecode(new Result("hello", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }

    /** A camera frame holding a QR code goes through the decode thread; without a face pass the server gets "0". */
    @Test
    public void previewFrameWithQrCodeDecodesToItsText() throws Exception {
        // what the home screen stores from the home info
        SPUtils.getInstance().put("proceceeCallbackUrl", mServer.getBaseUrl() + "app/h5/workflow/processCallback.json");
        shadowOf(mApp).grantPermissions("android.permission.CAMERA");
        // The controller is kept so the finally block can pause the activity even when an
        // assertion fails.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = controller.get();
        try {
            // surfaceCreated is called by hand. The test then waits for the capture handler it
            // leads to.
            capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
            waitFor(() -> capture.getHandler() != null);
            // Reads CameraManager's private mCamera by reflection to get the shadowed camera and
            // its preview size.
            Field field = CameraManager.class.getDeclaredField("mCamera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(CameraManager.get());
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The frame is sized to match the preview, so the decode thread reads it like a real
            // frame.
            shadowOf(camera).invokePreviewCallback(frame(QR, size.width, size.height));
            // The server record for T77 appears only after the decode and the callback request
            // have finished.
            waitFor(() -> mServer.faceResult("T77") != null);
            assertEquals("0", mServer.faceResult("T77").get("faceResult").getAsString());
            assertEquals("TK9", mServer.faceResult("T77").get("ticketId").getAsString());
            waitFor(capture::isFinishing);
        } finally {
            controller.pause();
        }
    }

    /** An NV21 frame of the given size with the QR code of text in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 220, 220);
        // NV21 is a full-size luma plane followed by half as many bytes of interleaved chroma. For
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // A fill of 128 gives neutral chroma. The loop below writes only the luma plane.
        Arrays.fill(data, (byte) 128);
        // Centres the code. For a 640-wide frame, left is (640 - 220) / 2 = 210.
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int qx = x - left;
                int qy = y - top;
                // A pixel is dark only inside the code's bounds, where its matrix bit is set.
                boolean dark = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
                // Luma 0 for dark modules and 255 elsewhere gives black on white.
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }
}
