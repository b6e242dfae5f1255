package oms.mmc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens an app's page in the installed app market. */
public class MarketUtils {

    public static Intent getMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** False when no market is installed. */
    public static boolean openMarket(Context context, String packageName) {
        try {
            context.startActivity(getMarketIntent(packageName));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
