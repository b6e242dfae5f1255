/* Stand-in for the payment SDK's pay handle: it holds the listener; no purchase ever goes through. */
package oms.mmc.pay.handle;

import oms.mmc.pay.MMCPayController;

public class PayHandle {

    private final MMCPayController.PayListener listener;

    public PayHandle(MMCPayController.PayListener listener) {
        this.listener = listener;
    }
}
