/*
 * Turns connectivity broadcasts into a yes-or-no callback. It reports connected when the mobile or
 * Wi-Fi network is connected and CheckUtil also says the network is available, and disconnected
 * when neither is connected.
 */
package oms.mmc.liba_login.receveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import oms.mmc.liba_login.util.CheckUtil;

public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * May be null, in which case nothing is reported.
     */
    private NetworkListener listener;

    public NetWorkReceiver(NetworkListener listener) {
        this.listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception thrown while querying the connectivity service is printed and swallowed,
        // and the listener is not called.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // 一种网络是可连接的，就算保持连接的状态
            if((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                // If a network type is connected but CheckUtil reports no usable network, the
                // listener is not called at all.
                if (listener != null && CheckUtil.isNetworkAvailable(context)) {
                    listener.onNetworkChanged(true);
                }
            } else {
                if(listener != null) {
                    listener.onNetworkChanged(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface NetworkListener{
        void onNetworkChanged(boolean connect);
    }
}
