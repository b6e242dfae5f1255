package oms.mmc.util;

import android.app.Activity;
import android.content.Intent;

import oms.mmc.pay.MMCPayActivity;

/**
 * Opens the payment page of the app's purchase.
 */
public class PurchaseLauncher {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MMCPayActivity.class));
    }
}
