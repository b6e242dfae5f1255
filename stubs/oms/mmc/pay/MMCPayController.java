/*
 * Stand-in for the maker's payment SDK controller. Billing is not rebuilt here: nothing is ever
 * paid: no purchase goes through, so the listener never hears of a success (unpaid).
 */
package oms.mmc.pay;

import android.app.Activity;

import oms.mmc.pay.handle.PayHandle;

public class MMCPayController {

    public interface PayListener {
        void onPaySuccess(String channel, String productId, ServiceContent serviceContent);

        void onPayFailure(String channel, String productId, ServiceContent serviceContent);

        void onPayCancel(String channel, String productId, ServiceContent serviceContent);
    }

    /** What a purchase was for; the stand-in sends none. */
    public static class ServiceContent {
    }

    public MMCPayController(Activity activity, Object config, PayListener listener) {
    }

    public PayHandle createPayHandle(Activity activity) {
        return new PayHandle();
    }
}
