/*
 * Drives the upload services end to end under Robolectric, where a started service is only
 * recorded and never run. home() signs in and waits for the home screen to store the upload URLs.
 * queue() pushes a JPEG through the image editor's upload button and keeps the last service intent
 * started. run() then feeds that intent to UploadService by hand. Assertions read what mServer
 * received (packets, OSS objects, joins) and the images the app's DAO still holds for "1001". Each
 * test calls home() first, because mApp is set there and the join URL comes from the home info.
 */
package com.velbevio.weinicaishuicommonbusiness.common.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.features.activity.MainActivity;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.EditPointImageActivity;
import com.velbevio.invoicefolder.features.other.IdentifyResultsActivity;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.MobileTrafficEven;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upload services against the replacement server: the queue (OSS object, packet.json, join), the scan
 * upload, a failed put, and the log zip; the single image of the create screen is in ExpenseJobsTest.
 */
public class UploadJobsTest extends AppTestBase {

    /**
     * Set only in home(), so any helper reading started services or activities needs home() to
     * have run.
     */
    private ShadowApplication mApp;

    /** Signs in as ab123 and opens the home screen, which stores the OSS and join URLs of the home info. */
    private void home() throws Exception {
        mApp = shadowOf(RuntimeEnvironment.getApplication());
        mApp.grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        signIn("ab", "123", "Abc12345", "U100");
        // The activity is built from the intent that signIn left started, and
        // getNextStartedActivity consumes that intent.
        Robolectric.buildActivity(MainActivity.class, mApp.getNextStartedActivity()).setup();
        // Polls until the home info has been stored, because the upload and join requests later
        // read this URL.
        waitFor(() -> !SPUtils.getInstance().getString("join_pack_url").isEmpty());
    }

    /** Picks the picture in the editor as the add-invoice screen hands it over, uploads, and returns the service started last. */
    private Intent queue(String path, int updateType) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditPointImageActivity.class)
                .putExtra("single", path).putExtra("extra:is_select_photo", true).putExtra("extra:update_type", updateType)
                .putStringArrayListExtra("extra:image_list", list).putExtra("extra:view_type", 1);
        // The click records one or more service starts on the application, which queue() then
        // drains.
        Robolectric.buildActivity(EditPointImageActivity.class, edit).setup().get().findViewById(R.id.btn_upload).performClick();
        Intent service = null;
        // Drains every recorded start and keeps the last one, so starts left over from home() are
        // skipped; it returns null if nothing was started.
        for (Intent next = mApp.getNextStartedService(); next != null; next = mApp.getNextStartedService()) {
            service = next;
        }
        return service;
    }

    /** Starts the service as the system does; killed meanwhile, it asks to be started again with the same intent. */
    private static void run(Intent service) {
        // Calls onStartCommand directly with flags 0 and start id 1, which is the only way the
        // recorded intent reaches the service here.
        assertEquals(Service.START_REDELIVER_INTENT, Robolectric.buildService(UploadService.class, service).create().get()
                .onStartCommand(service, 0, 1));
    }

    private List<ImageEven> queued() {
        return BaseCommonApp.getInstance().getDao().getImage("1001");
    }

    /**
     * The image must travel through the whole chain: the file goes to OSS, a packet is recorded,
     * and a join names that packet.
     */
    @Test
    public void queuedImageIsUploadedPackedAndJoined() throws Exception {
        home();
        String path = writeJpeg("queue.jpg");
        run(queue(path, 1));
        // Both conditions are needed, because the queue empties only after the join succeeds.
        waitFor(() -> mServer.joins().size() == 1 && queued().isEmpty());

        JsonObject packet = mServer.packets().get(0).getAsJsonObject();
        // The first key of keyBillMap is the object key the file was put under in the "bills"
        // bucket.
        String key = packet.getAsJsonObject("keyBillMap").keySet().iterator().next();
        assertTrue(key.startsWith("bpcbill/es/"));
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), mServer.ossObject("bills", key));
        JsonArray attachments = mServer.joins().get(0).getAsJsonObject().getAsJsonArray("attachmentList");
        assertEquals(packet.get("packetId"), attachments.get(0).getAsJsonObject().get("packetId"));
        assertEquals(".jpg", attachments.get(0).getAsJsonObject().get("fileExt").getAsString());
    }

    /**
     * Update type 3 takes the scan path: the result screen is opened and no join is sent.
     */
    @Test
    public void scanUploadShowsTheBillCodeWithoutJoining() throws Exception {
        home();
        Intent service = queue(writeJpeg("scan.jpg"), 3);
        assertEquals(3, service.getIntExtra("extra:upload_type", 0));
        Intent result = mApp.getNextStartedActivity();
        assertEquals(IdentifyResultsActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is built before the service runs, so it is live when the upload's
        // outcome arrives.
        IdentifyResultsActivity activity = Robolectric.buildActivity(IdentifyResultsActivity.class, result).setup().get();
        run(service);
        TextView barCode = activity.findViewById(R.id.tv_bar_code);
        waitFor(() -> barCode.getText().length() > 0);

        JsonObject packet = mServer.packets().get(0).getAsJsonObject();
        String billCode = packet.getAsJsonObject("keyBillMap").entrySet().iterator().next().getValue()
                .getAsJsonObject().get("billCode").getAsString();
        // The shown text only has to end with the bill code from the packet's first keyBillMap
        // entry.
        assertTrue(barCode.getText().toString().endsWith(billCode));
        assertTrue(packet.getAsJsonObject("request").get("autoFlow").getAsBoolean());
        assertEquals(0, mServer.joins().size());
        assertTrue(queued().isEmpty());
    }

    /**
     * Deleting the file after queuing makes the put fail while the queue entry stays in place.
     */
    @Test
    public void failedPutKeepsTheImageQueuedForTheNextNetworkChance() throws Exception {
        home();
        File file = new File(writeJpeg("gone.jpg"));
        Intent service = queue(file.getPath(), 1);
        assertTrue(file.delete());
        Listener listener = new Listener();
        // The listener tells when the service has reported the image, so the wait below has
        // something to poll.
        EventBus.getDefault().register(listener);
        run(service);
        waitFor(() -> listener.mImage != null);
        // Gives work still pending after the event time to finish, and then runs what it posted to
        // the main looper, so the asserts below see the final state.
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, queued().size());
        assertEquals(0, mServer.packets().size());
        assertEquals(0, mServer.joins().size());

        // the picture is back and the network may be used again: the service takes the image anew
        writeJpeg("gone.jpg");
        EventBus.getDefault().post(new MobileTrafficEven());
        waitFor(() -> mServer.joins().size() == 1 && queued().isEmpty());
    }

    /**
     * A join URL with "x" appended makes only the join fail, after the put and the packet have
     * gone through.
     */
    @Test
    public void failedJoinKeepsTheImageQueuedForTheNextNetworkChance() throws Exception {
        home();
        String join = SPUtils.getInstance().getString("join_pack_url");
        SPUtils.getInstance().put("join_pack_url", join + "x");
        Intent service = queue(writeJpeg("late.jpg"), 1);
        // The toast count is taken before run() so that the wait below can only be met by a new
        // toast.
        int toasts = ShadowToast.shownToastCount();
        run(service);
        // the join's error is shown
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(1, queued().size());

        // Restoring the URL before the network event lets the retry complete the join.
        SPUtils.getInstance().put("join_pack_url", join);
        EventBus.getDefault().post(new MobileTrafficEven());
        waitFor(() -> mServer.joins().size() == 1 && queued().isEmpty());
    }

    /**
     * home() itself starts FileUploadService with a zip of the logs, so this test queues nothing.
     */
    @Test
    public void homeUploadsTheZippedLogs() throws Exception {
        home();
        Intent service = null;
        for (Intent next = mApp.getNextStartedService(); next != null; next = mApp.getNextStartedService()) {
            // Other services may start during home(), so only the FileUploadService intent is
            // kept.
            if (FileUploadService.class.getName().equals(next.getComponent().getClassName())) {
                service = next;
            }
        }
        assertNotNull(service);
        assertEquals(Service.START_REDELIVER_INTENT, Robolectric.buildService(FileUploadService.class, service).create().get()
                .onStartCommand(service, 0, 1));
        // The key joins the user "ab" + "123" and today's date in yyyyMMdd form, and is computed
        // on the day the test runs.
        String key = "bpcbill/app/es/android/ab123/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".zip";
        waitFor(() -> mServer.ossObject("bills", key) != null);

        byte[] zip = mServer.ossObject("bills", key);
        assertArrayEquals(Files.readAllBytes(new File(service.getStringExtra("extra:zip_file_path")).toPath()), zip);
        // Every ZIP file begins with the bytes 'P' 'K'.
        assertEquals('P', zip[0]);
        assertEquals('K', zip[1]);
    }

    /**
     * Records the last ImageEven posted on the default EventBus once it has been registered there.
     */
    public static class Listener {
        ImageEven mImage;

        @Subscribe
        public void onImage(ImageEven image) {
            mImage = image;
        }
    }

    /**
     * Encodes a 40×30 ARGB bitmap as a JPEG at quality 90 into the cache dir. A same-named file is
     * overwritten, which is how the failed-put test brings its picture back.
     */
    private static String writeJpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
        }
        return file.getAbsolutePath();
    }
}
