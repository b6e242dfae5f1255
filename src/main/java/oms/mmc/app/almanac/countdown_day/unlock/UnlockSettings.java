/*
 * AppBaseDelegate subclass, registered under "alc_key_order_async", with one flag that starts
 * false.
 */
package oms.mmc.app.almanac.countdown_day.unlock;

import com.velviria.almanac.base.dialog.AppBaseDelegate;

public class UnlockSettings extends AppBaseDelegate {
    private boolean enabled = false;
}
