/* Stand-in part of the payment SDK: how a pay screen reports back (the stand-in never reports paid). */
package oms.mmc.listener;

public interface PayResultListener {

    void onPaySuccess(String orderId);

    void onPayFailed();

    void onPayCancel();
}
