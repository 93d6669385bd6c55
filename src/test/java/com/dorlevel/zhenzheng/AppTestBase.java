package com.dorlevel.zhenzheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import android.widget.EditText;

import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;

import com.lidroid.xutils.HttpUtils;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import server.ReplacementServer;
import server.Store;

/** Runs the app under Robolectric against the replacement server, reached through the HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ReplacementServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    private static int sMobiles;

    /** The app's own statics outlive a test; a phone starting anew has none of them. */
    @Before
    public void resetAppState() {
        ZZApplication.gUserLoginSuccess = null;
        ZZApplication.gUserInfo = null;
        AppConfig.IS_BACKSTAGE = false;
        AppConfig.service = null;
        ZZApplication.gCurrentAddress = "";
        ZZApplication.latitude = 0;
        ZZApplication.longitude = 0;
    }

    /** The threads of the app's xUtils HTTP client: they tell when an answer the screen shows nothing for has come. */
    protected static ThreadPoolExecutor httpThreads() throws Exception {
        Field f = HttpUtils.class.getDeclaredField("sExecutor");
        f.setAccessible(true);
        return (ThreadPoolExecutor) f.get(null);
    }

    /** Lets the answers still on their way arrive in this test, not in the next one, whose app state is new. */
    @After
    public void drainHttp() throws Exception {
        ThreadPoolExecutor xutils = httpThreads();
        Dispatcher okgo = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 500; i++) {
            idle();
            if (xutils.getActiveCount() == 0 && okgo.runningCallsCount() == 0) {
                idle();
                return;
            }
            Thread.sleep(20);
        }
    }

    /** A user registered earlier at the server (registration itself is J8's test). */
    protected static Store.User newUser(String password) {
        Store store = server.store();
        Store.User u = new Store.User();
        synchronized (store) {
            u.userid = store.newId();
            u.mobile = String.valueOf(13700000000L + (++sMobiles) + 1000L * (System.nanoTime() % 1000));
            u.password = password;
            u.regtime = "2026-12-01 10:00:00";
            store.users.put(u.mobile, u);
        }
        return u;
    }

    /** Logs in through the login screen, as the user types it. */
    protected static Store.User login() throws Exception {
        Store.User u = newUser("secret1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_me_login_phone)).setText(u.mobile);
        ((EditText) login.findViewById(R.id.edit_me_login_pwd)).setText("secret1");
        login.findViewById(R.id.btn_me_login_submit).performClick();
        waitUntil(ZZApplication::isLogin);
        return u;
    }

    /** The activity the manifest's MAIN/LAUNCHER filter names, started as the phone's launcher does. */
    protected static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    /** The next activity the app started, launched as the system would. */
    protected static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from);
        }
        return start(intent);
    }

    /** Closes the screen as the system does; counts the receivers of its own classes still registered. */
    protected static long receiversAfterClose(ActivityController<? extends Activity> screen) {
        screen.pause().stop().destroy();
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getEnclosingClass() == screen.get().getClass()).count();
    }

    /** The device's network location reports a fix. */
    protected static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    /** Runs what the main looper holds now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the screen's EditText. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (background HTTP answers arrive there). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
