package com.velviria.almanac.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.base.service.AlcDowloadApkService;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import oms.mmc.app.almanac.countdown_day.version.BackKeyModule;

/** The application's start: the module registry, the service gate, the routes and the locale. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final AlmanacApplication app = (AlmanacApplication) RuntimeEnvironment.getApplication();

    @Test
    public void registryMakesOneModulePerKeyUnderEveryName() {
        Object back = app.getVersionManager().getVersion(app, "alc_key_back");
        assertTrue(back instanceof BackKeyModule);
        assertSame(back, app.getRegistry().getModule(app, "alc_key_back"));
        assertSame(back, AlmanacApplication.registryOf(app).getModule(app, "alc_key_back"));
        assertNull(app.getRegistry().getModule(app, "version_key_gm_splash"));
    }

    @Test
    public void gateAndRoutesReachTheRegisteredModules() {
        assertTrue(ServiceGate.isAvailable("/main/service/main"));
        assertFalse(ServiceGate.hasService("/gm/app/service/main"));
        assertEquals(HomeActivity.class, ModuleHub.getInstance().getHomeProvider().getHomeActivityClass());
        assertEquals(AlcDowloadApkService.class, ModuleHub.getInstance().getModuleService().getModuleClass());
    }

    @Test
    public void localeBroadcastSwitchesTheAppLanguage() {
        PreferenceHelper.setLanguage(app, 2);
        app.sendBroadcast(new Intent("oms.mmc.almanac.ACTION_LOCALE_CHANGED"));
        ShadowLooper.idleMainLooper();
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
    }
}
