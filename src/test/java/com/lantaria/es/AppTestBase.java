package com.lantaria.es;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lantaria.es.features.activity.MainActivity;
import com.lantaria.es.features.login.AllSiteActivity;
import com.lantaria.es.features.login.EventSiteSelect;
import com.lantaria.es.features.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.ExpenseServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the replacement server on a free port, the app's own settings pointing at it
 * (what a run writes before the app starts), and the reset of the process-wide state that Robolectric keeps between
 * the tests of one JVM (the default EventBus that App installs, ARouter's init flag, the crash handler).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected ExpenseServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = ExpenseServer.start(0, null);
        String base = mServer.getBaseUrl();
        SPUtils.getInstance().put("baseUrl", base);
        SPUtils.getInstance().put("enterpriseUrl", base);
        SPUtils.getInstance().put("account_easy", base);
    }

    @After
    public void stopServer() throws Exception {
        mServer.stop();
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(ARouter.class, "hasInit", false);
        setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
        // the home screen installs the app's crash handler for the whole JVM
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Logs in through the login screen as a user does, picking the site {@code unionId} when the account has
     * several, and waits until the home screen is asked for (its intent stays next in the started activities).
     */
    protected void signIn(String code, String workNo, String password, String unionId) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_recognize_code)).setText(code);
        ((EditText) login.findViewById(R.id.et_username)).setText(workNo);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            Intent next = app.peekNextStartedActivity();
            if (next != null && AllSiteActivity.class.getName().equals(next.getComponent().getClassName())) {
                app.getNextStartedActivity();
                EventSiteSelect site = new EventSiteSelect();
                site.unionId = unionId;
                EventBus.getDefault().post(site);
                return false;
            }
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Runs the main looper until the condition holds; network answers arrive on OkHttp threads meanwhile. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
