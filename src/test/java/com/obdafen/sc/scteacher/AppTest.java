package com.obdafen.sc.scteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.server.ScServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh replacement server for each test, the app pointed at it through the
 * sc.base_url setting, and the app's singletons dropped so that each test starts as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String MEMBER_PHONE = "13800000001";
    public static final String OTHER_PHONE = "13800000002";
    public static final String PASSWORD = "abc123456";

    static {
        // As on a device, Retrofit answers on the main looper: it picks that platform only on Dalvik.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    protected ScServer server;

    @Before
    public void startServer() throws Exception {
        server = ScServer.start(0);
        System.setProperty("sc.base_url", server.baseUrl());
        clear(ApiClient.class, "sInstance");
        clear(SCPreferences.class, "instance");
        clear(DataDaoUtil.class, "instance");
        DataDaoUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        DataDaoUtil.createDateDB(Const.DBS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Points the app at another address: a port where nothing listens is a network that is down. */
    protected static void base(String url) throws Exception {
        System.setProperty("sc.base_url", url);
        clear(ApiClient.class, "sInstance");
    }

    /** Runs the main looper until the condition holds (replies arrive on it from OkHttp's threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** Lets pending replies arrive for a short while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the app's own client and saves the login as LogInActivity does. */
    protected LogInModel logIn(String phone) throws Exception {
        ResponseModel<LogInModel> r = ApiClient.getInstance().postLogIn(phone, PASSWORD).execute().body();
        assertEquals(0, r.status_code);
        SCPreferences.getInstance().saveLoginModelInfo(r.data);
        return r.data;
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** The intent of the next screen that the activity started, or a failure. */
    protected static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            fail("no screen started, expected " + expected.getSimpleName());
        }
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    protected static Looper main() {
        return Looper.getMainLooper();
    }
}
