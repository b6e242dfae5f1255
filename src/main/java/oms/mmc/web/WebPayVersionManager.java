package oms.mmc.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import oms.mmc.listener.PayResultListener;

/**
 * The pay manager of a product web page (registry key "pay_version_manager_key_web"): the page's
 * bridge opens the pay screen with REQUEST_PAY, and this hears the screen's answer and tells the
 * page. RESULT_OK with an order id is paid, RESULT_CANCELED is cancelled, anything else failed.
 */
public class WebPayVersionManager {

    public static final int REQUEST_PAY = 0x5701;

    private PayResultListener listener;

    /** Nothing of a payment outlives the page, so there is no state to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void setOnPayResultListener(PayResultListener listener) {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY || listener == null) {
            return;
        }
        String orderId = data == null ? null : data.getStringExtra("order_id");
        if (resultCode == Activity.RESULT_OK && orderId != null) {
            listener.onPaySuccess(orderId);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPayCancel();
        } else {
            listener.onPayFailed();
        }
    }
}
