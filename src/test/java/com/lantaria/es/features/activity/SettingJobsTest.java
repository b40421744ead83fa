/*
 * Exercises SettingActivity and AboutActivity against mServer. The upload-on-WiFi checkbox is
 * checked against both DaoPrefs and ab123's uploadSet record, and the version check is tried with
 * no newer version and with a newer one. openSettings reaches the settings screen through login
 * and the user centre. The last test builds AboutActivity directly after changing the version
 * mServer reports.
 */
package com.lantaria.es.features.activity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.lantaria.es.R;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings (upload on WiFi only) and About, reached from the user centre, against the replacement server. */
public class SettingJobsTest extends PhoneJobsBase {

    @Test
    public void uploadSettingRoundTripsThroughServer() throws Exception {
        SettingActivity settings = openSettings("ab", "123", "Abc12345", "U100");
        CheckBox box = settings.findViewById(R.id.setting_cb);
        // ab123's stored setting is 1 (WiFi only)
        waitFor(() -> box.isChecked() && DaoPrefs.getInstance().isWifi());

        // Unchecking is expected to store uploadSet "2" on the server and clear the local WiFi
        // flag.
        box.performClick();
        waitFor(() -> "2".equals(uploadSet()) && !DaoPrefs.getInstance().isWifi());
        assertEquals(false, box.isChecked());

        // a new settings screen shows what the server holds
        DaoPrefs.getInstance().setIsWifi(true);
        // The local flag was forced back to true just before, so it turning false again shows that
        // this screen loaded the server's value.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> !DaoPrefs.getInstance().isWifi());
        assertEquals(false, ((CheckBox) again.findViewById(R.id.setting_cb)).isChecked());
    }

    @Test
    public void aboutWithNoNewerVersionShowsToast() throws Exception {
        SettingActivity settings = openSettings("ab", "123", "Abc12345", "U100");
        settings.findViewById(R.id.about_layout).performClick();
        AboutActivity about = startNext(AboutActivity.class);
        // The About screen labels the app's version name.
        assertEquals("版本号：1.2.2", ((TextView) about.findViewById(R.id.version_name_tv)).getText().toString());

        about.findViewById(R.id.update_version_layout).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutWithNewerVersionShowsUpdatePrompt() throws Exception {
        // After setVersion(23, 20) the update check is expected to find a newer version and show a
        // dialog titled with it instead of the toast.
        mServer.setVersion(23, 20);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.update_version_layout).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.2.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Reads ab123's upload setting as mServer holds it.
     */
    private String uploadSet() {
        return mServer.userRecord("ab123").get("uploadSet").getAsString();
    }
}
