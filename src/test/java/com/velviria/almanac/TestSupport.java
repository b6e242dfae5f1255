package com.velviria.almanac;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.base.http.HttpManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.MakerServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests of every module share: a router set up by each test's app, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** ARouter keeps its context, tables and providers in statics: drop them, so each test's app sets up its own. */
    public static void resetRouter() {
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notSetUpYet) {
            // no app has started ARouter in this JVM
        }
    }

    /** Runs the main looper (its clock moving on, for delayed tasks) until done says so; the server answers on it. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue(what, false);
    }

    /**
     * Waits until the app's requests have their answers and these have run on the main looper, so that no answer of
     * this test lands in the next test's start.
     */
    public static void settleRequests() throws Exception {
        Field client = HttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        final Dispatcher requests = ((OkHttpClient) client.get(HttpManager.getInstance(RuntimeEnvironment.getApplication())))
                .dispatcher();
        await("the requests answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.runningCallsCount() + requests.queuedCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on view from (x, y) to (toX, y) in duration milliseconds: a fling, or a tap where x is toX. */
    public static void swipe(View view, float x, float y, float toX, long duration) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + duration / 2, MotionEvent.ACTION_MOVE, (x + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + duration, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The page the app started last (ARouter starts pages through the main looper). */
    public static Intent nextStarted() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        TestSupport.await("a page was started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The app from its launcher page, which opens the home page as it shows on a phone. */
    public static HomeActivity launchHome() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * The local stand-in server for the tests of a class, as its @ClassRule; afterwards later tests go out as with no
     * server set up.
     */
    public static ExternalResource localServer() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                MakerServer.start(0);
            }

            @Override
            protected void after() {
                MakerServer.stop();
                System.clearProperty("almanac.server");
            }
        };
    }
}
