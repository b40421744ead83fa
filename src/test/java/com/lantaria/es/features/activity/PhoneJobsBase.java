package com.lantaria.es.features.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lantaria.es.AppTestBase;
import com.lantaria.es.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/** What the phone, password and settings job tests share: typing, the started screens, the way to Settings. */
abstract class PhoneJobsBase extends AppTestBase {

    /**
     * Signs in, lets the home screen load its info, opens the user centre from the drawer and lets its page call
     * MS_UserSetting, as the user's tap on "settings" there does.
     */
    SettingActivity openSettings(String code, String workNo, String password, String unionId) throws Exception {
        signIn(code, workNo, password, unionId);
        MainActivity main = startNext(MainActivity.class);
        waitFor(() -> !SPUtils.getInstance().getString("getUserinfoUrl").isEmpty());
        main.findViewById(R.id.tv_person).performClick();
        FeedBackActvity centre = startNext(FeedBackActvity.class);
        BridgeWebView web = centre.findViewById(R.id.js_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/"
                + URLEncoder.encode("[{\"handlerName\":\"MS_UserSetting\",\"data\":{\"success\":\"1\"}}]", "UTF-8"));
        return startNext(SettingActivity.class);
    }

    /** The captcha picture was decoded (setImageBitmap(null) leaves an empty BitmapDrawable). */
    static boolean hasBitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the app to start an activity of that class (dropping others) and creates it from that intent. */
    <T extends Activity> T startNext(Class<T> cls) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }
}
