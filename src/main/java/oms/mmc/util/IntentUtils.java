/*
 * Builds intents for the running app's own market page, passing context.getPackageName() to
 * MarketUtils, and for the dialer with a tel: URI. goMarket ignores whether a market opened, and
 * dial does nothing when no app takes the intent.
 */
package oms.mmc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents to the app market and the dialer. */
public class IntentUtils {

    /** The market page of this app. */
    public static Intent getMarketIntent(Context context) {
        return MarketUtils.getMarketIntent(context.getPackageName());
    }

    public static void goMarket(Context context) {
        MarketUtils.openMarket(context, context.getPackageName());
    }

    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a Context that is not an Activity needs a new task, so the
        // flag lets any context dial.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
