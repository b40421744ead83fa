/*
 * Each test opens a route with ARouter or clicks a button, takes the start intent the app recorded
 * from the shadow application or activity, and builds that activity with Robolectric, so every
 * screen runs on the extras the app really sent. Where the screens depend on stored home info,
 * sign-in comes first: home waits until the home screen has stored query_select_bill_num_url. The
 * account that is not activated first goes through the login dialogs. Pictures are made locally by
 * jpegBytes and writeJpeg, and a camera shadow returns those same bytes, so a test can compare the
 * file the editor queued. Queued images are read back from the app's dao, and deletes are caught
 * by a listener on the default EventBus.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.features.activity.MainActivity;
import com.lantaria.es.features.login.LoginActivity;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.invoice.MyTicketPackageActivity;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add invoice: the ticket package by the count of selectable bills, the album pick and the camera into
 * the picture editor and the upload queue, the invoice folder from home and the image preview of the create screen.
 */
public class AddInvoiceJobsTest extends AppTestBase {

    /** Signs in and opens the home screen, which stores the service URLs of the home info. */
    private ShadowApplication home() throws Exception {
        // The next started activity is taken as the home screen's intent, so a sign-in must have
        // left one before this call.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup();
        waitFor(() -> !SPUtils.getInstance().getString("query_select_bill_num_url").isEmpty());
        return app;
    }

    private ShadowApplication signedIn(String code, String workNo, String password) throws Exception {
        signIn(code, workNo, password, "U100");
        return home();
    }

    /** cd456 is not activated: the login asks to bind a phone and to change the password; the user declines both. */
    private ShadowApplication signedInNotActivated() throws Exception {
        // Logs in through the login screen's fields instead of signIn, so that the dialogs for an
        // account that is not activated appear.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.lantaria.es.R.id.et_recognize_code)).setText("cd");
        ((EditText) login.findViewById(com.lantaria.es.R.id.et_username)).setText("456");
        ((EditText) login.findViewById(com.lantaria.es.R.id.et_password)).setText("Init1234");
        login.findViewById(com.lantaria.es.R.id.btn_confirm).performClick();
        // The two dialogs come in this order. Each is recognised by the text of its negative
        // button, while it is showing, and is dismissed with that button before the wait for the
        // next one begins.
        for (String later : new String[] {"暂不绑定", "暂不修改"}) {
            waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing()
                    && later.equals(((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            });
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // After the second dialog the login starts its next screen, which home() takes and builds.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return home();
    }

    /** Opens the add-invoice route as the create screen and the home tile do, and waits for its count query. */
    private AddInvoiceActivity openAddInvoice(ShadowApplication app, int updateType) throws Exception {
        // The update type travels as an extra. With 1, as the home-tile test shows, the ticket
        // package button is hidden.
        ARouter.getInstance().build("/invoice/addInvoice").withInt("extra:update_type", updateType).navigation();
        AddInvoiceActivity activity = Robolectric.buildActivity(AddInvoiceActivity.class, app.getNextStartedActivity()).setup().get();
        // The latest dialog right after setup is taken as the count query's loading dialog. The
        // wait ends once it has closed, or at once when no dialog was shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> loading == null || !loading.isShowing());
        return activity;
    }

    /**
     * For a signed-in user with selectable bills, the ticket button opens MyTicketPackageActivity
     * on select_bill_url, a URL on the test server, and closes the add screen.
     */
    @Test
    public void ticketPackageOpensWhenBillsCanBeSelected() throws Exception {
        ShadowApplication app = signedIn("ab", "123", "Abc12345");
        AddInvoiceActivity activity = openAddInvoice(app, 2);
        assertEquals(2, activity.mUpdateType);
        activity.findViewById(R.id.btn_ticket).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyTicketPackageActivity.class.getName(), intent.getComponent().getClassName());
        String url = SPUtils.getInstance().getString("select_bill_url");
        assertTrue(url.startsWith(mServer.getBaseUrl()));
        MyTicketPackageActivity page = Robolectric.buildActivity(MyTicketPackageActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.js_webview)).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }

    /**
     * User cd456 has no selectable bills, so the ticket button shows a toast, starts nothing and
     * leaves the screen open.
     */
    @Test
    public void ticketPackageRefusedWithoutSelectableBills() throws Exception {
        ShadowApplication app = signedInNotActivated();
        AddInvoiceActivity activity = openAddInvoice(app, 2);
        activity.findViewById(R.id.btn_ticket).performClick();

        assertEquals("无可用数据，请使用其他上传方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * No sign-in is needed here. Update type 1 hides the ticket button, and the invoice folder
     * route opens the same package screen, which loads the extra:url it was given unchanged.
     */
    @Test
    public void homeTileHidesTicketPackageAndFolderOpensItsPage() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AddInvoiceActivity activity = openAddInvoice(app, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_ticket).getVisibility());

        // the home screen's invoice folder tile: the same screen on another route
        String url = mServer.getBaseUrl() + "app/h5/page/billPackIndex";
        ARouter.getInstance().build("/invoice/invoiceFolder").withString("extra:url", url).navigation();
        Intent intent = app.getNextStartedActivity();
        MyTicketPackageActivity page = Robolectric.buildActivity(MyTicketPackageActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.js_webview)).getLastLoadedUrl());
    }

    @Test
    public void albumPickReachesEditorWhichQueuesTheImage() throws Exception {
        ShadowApplication app = signedIn("ab", "123", "Abc12345");
        app.grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        AddInvoiceActivity activity = openAddInvoice(app, 1);
        activity.findViewById(R.id.btn_photo_album).performClick();
        // The picker starts only after the permission check, so the test waits for the start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // The picker allows up to 9 pictures.
        assertEquals(9, picker.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));
        String path = writeJpeg("pick.jpg");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        // The picker's result is delivered straight back to the activity as the list of chosen
        // paths.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, picked));

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPointImageActivity.class.getName(), edit.getComponent().getClassName());
        EditPointImageActivity editor = Robolectric.buildActivity(EditPointImageActivity.class, edit).setup().get();
        editor.findViewById(R.id.btn_upload).performClick();

        // The editor's upload puts the picture into the dao's image list under "1001", with the
        // path as picked and upload type 1 from the route.
        List<ImageEven> queue = BaseCommonApp.getInstance().getDao().getImage("1001");
        assertEquals(1, queue.size());
        assertEquals(path, queue.get(0).imagePath);
        assertEquals(1, queue.get(0).uploadType);
        // the last service started (the home screen started its own before)
        Intent service = null;
        // Drains every recorded service start and keeps only the last one, because the home
        // screen's start was recorded earlier.
        for (Intent next = app.getNextStartedService(); next != null; next = app.getNextStartedService()) {
            service = next;
        }
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
        assertEquals(-1, service.getIntExtra("extra:upload_type", 0));
        assertTrue(editor.isFinishing());
    }

    /** The device's camera: Robolectric's hands back no bytes, this one a small JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Calls the JPEG callback at once with jpegBytes() and a null Camera. The shutter and raw
         * callbacks are never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpegBytes(), null);
        }
    }

    /**
     * The shot goes from the camera screen to the editor, and the editor queues a file whose bytes
     * equal jpegBytes(). The comparison relies on jpegBytes giving equal bytes on every call.
     * Afterwards the camera screen is closing.
     */
    @Test
    @Config(shadows = JpegCamera.class)
    public void cameraShotGoesToTheEditorWhichQueuesItAndClosesTheCamera() throws Exception {
        ShadowApplication app = signedIn("ab", "123", "Abc12345");
        app.grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        AddInvoiceActivity activity = openAddInvoice(app, 1);
        activity.findViewById(R.id.btn_take_photo).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        // The shutter goes through the JpegCamera shadow. The done button then hands the shot to
        // the editor.
        camera.findViewById(R.id.btn_shutter).performClick();
        camera.findViewById(R.id.tv_done).performClick();

        Intent edit = shadowOf(camera).getNextStartedActivity();
        assertEquals(EditPointImageActivity.class.getName(), edit.getComponent().getClassName());
        Robolectric.buildActivity(EditPointImageActivity.class, edit).setup().get().findViewById(R.id.btn_upload).performClick();
        List<ImageEven> queue = BaseCommonApp.getInstance().getDao().getImage("1001");
        assertEquals(1, queue.size());
        assertArrayEquals(jpegBytes(), Files.readAllBytes(new File(queue.get(0).imagePath).toPath()));
        assertTrue(camera.isFinishing());
    }

    /**
     * The preview's right button posts a DeleteImageEven with the shown picture's path and closes
     * the preview.
     */
    @Test
    public void previewDeletePostsTheEventTheCreateScreenRemovesOn() throws Exception {
        ImageEven image = new ImageEven();
        image.id = "i1";
        image.imagePath = writeJpeg("strip.jpg");
        ArrayList<ImageEven> strip = new ArrayList<>();
        strip.add(image);
        ARouter.getInstance().build("/invoice/imagePreview").withString("imgUrl", image.imagePath)
                .withParcelableArrayList("extra:image_list", strip).navigation();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        DeleteListener listener = new DeleteListener();
        // Registered before the click, because with the default thread mode the subscriber runs
        // during the post, so mPath is already set when performClick returns.
        EventBus.getDefault().register(listener);
        preview.findViewById(R.id.tv_right).performClick();

        assertEquals(image.imagePath, listener.mPath);
        assertTrue(preview.isFinishing());
    }

    /**
     * Keeps the path of the last DeleteImageEven received. mPath stays null until one arrives.
     */
    public static class DeleteListener {
        String mPath;

        @Subscribe
        public void onDelete(DeleteImageEven even) {
            mPath = even.imgPath;
        }
    }

    /**
     * A 40 by 30 bitmap compressed to JPEG at quality 90. The camera shadow returns these bytes,
     * and the camera test compares the queued file with a fresh call.
     */
    static byte[] jpegBytes() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * Writes into the cache directory, replacing any file with the same name, and returns the
     * absolute path that is handed to the app as a picture.
     */
    static String writeJpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpegBytes());
        }
        return file.getAbsolutePath();
    }
}
