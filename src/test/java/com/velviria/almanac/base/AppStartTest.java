/*
 * Checks that the application's locale-change broadcast receiver reads the stored language choice
 * and applies it to the app's resources; language value 2 is expected to come out as Traditional
 * Chinese.
 */
package com.velviria.almanac.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.velviria.almanac.common.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The application's start: the locale broadcast it registers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final AlmanacApplication app = (AlmanacApplication) RuntimeEnvironment.getApplication();

    @Test
    public void localeBroadcastSwitchesTheAppLanguage() {
        PreferenceHelper.setLanguage(app, 2);
        app.sendBroadcast(new Intent("oms.mmc.almanac.ACTION_LOCALE_CHANGED"));
        // The receiver runs on the main looper, so the queue must be drained before the
        // configuration is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
    }
}
