/*
 * Switches push on or off through the shared PushManager, using the handler's context. The rate
 * entry opens the market page for this app's own package name.
 */
package oms.mmc.app.almanac.countdown_day.version;

import android.content.Context;

import com.velviria.almanac.base.dialog.PushNotifyHandler;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.push.core.PushManager;

/**
 * The settings page's push switch and rate entry for this version.
 */
public class SettingsModule extends PushNotifyHandler {

    public void openPush() {
        PushManager.getInstance().setPushEnable(getContext(), true);
    }

    public void closePush() {
        PushManager.getInstance().setPushEnable(getContext(), false);
    }

    public void onRateClick() {
        // The package name comes from the same context, so the market page shown is for this app.
        Context context = getContext();
        AppLauncher.launchMarket(context, context.getPackageName());
    }
}
