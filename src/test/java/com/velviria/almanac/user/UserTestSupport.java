package com.velviria.almanac.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velviria.almanac.TestSupport;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.base.http.ServerSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.R;
import oms.mmc.liba_login.model.LoginAction;
import stubserver.MakerServer;

/**
 * A fresh local server (its accounts, missions and messages as seeded) for each test, the pages
 * opened as the app opens them, the wait for the server's answers, and signing in through the
 * login screen.
 */
final class UserTestSupport {

    private static final List<ActivityController<?>> PAGES = new ArrayList<>();

    private UserTestSupport() {
    }

    static Application start() throws Exception {
        MakerServer.stop();
        MakerServer.start(0);
        return RuntimeEnvironment.getApplication();
    }

    /** Closes the pages; ARouter's statics are dropped so that the next test's app sets it up. */
    static void finish() throws Exception {
        TestSupport.settleRequests();
        for (ActivityController<?> page : PAGES) {
            page.pause().stop().destroy();
        }
        PAGES.clear();
        TestSupport.resetRouter();
    }

    /** The page the app started last (ARouter starts pages through the main looper). */
    static Intent nextStarted() throws Exception {
        return TestSupport.nextStarted();
    }

    /** Shows the page of intent, which must be of type. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T show(Intent intent, Class<T> type) {
        assertNotNull(intent);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        PAGES.add(page);
        return page.get();
    }

    /** The home page, as the splash page opens it. */
    static HomeActivity home() {
        ActivityController<HomeActivity> page = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        PAGES.add(page);
        return page.get();
    }

    /** Back on the home page from the pages opened over it: it pauses, then resumes. */
    static void backHome() {
        PAGES.get(0).pause().resume();
    }

    /** What the local server answers to a POST of form to the comment server's path. */
    static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                ServerSetting.resolve("https://comment.example/api/v1/" + path)).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return read(connection);
    }

    /** What the local server answers to a GET of url (without its scheme). */
    static JsonObject get(String url) throws Exception {
        return read(new URL(ServerSetting.resolve("https://" + url)).openConnection());
    }

    private static JsonObject read(URLConnection connection) throws Exception {
        InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
        try {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    /** Signs in through the login screen, as a page that needs an account opens it. */
    static void signIn(String account, String password) throws Exception {
        LoginAction.start(7, RuntimeEnvironment.getApplication());
        final LoginActivity login = show(nextStarted(), LoginActivity.class);
        typeAndLogin(login, account, password);
        TestSupport.await("signed in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Types the account and password into the login screen and taps login. */
    static void typeAndLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.liba_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.liba_login_password)).setText(password);
        login.findViewById(R.id.liba_login_btn).performClick();
    }
}
