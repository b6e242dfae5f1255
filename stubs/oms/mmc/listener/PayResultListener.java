package oms.mmc.listener;

/** STAND-IN part of the payment SDK: how a pay screen reports back (the stand-in never reports paid). */
public interface PayResultListener {

    void onPaySuccess(String orderId);

    void onPayFailed();

    void onPayCancel();
}
