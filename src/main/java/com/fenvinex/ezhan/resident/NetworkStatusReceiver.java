/*
 * Handles connectivity-change broadcasts while the app is in the foreground: it reads the Wi-Fi
 * and mobile connection states and shows one of three toasts, for no network, Wi-Fi, or mobile
 * data.
 */
package com.fenvinex.ezhan.resident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

/**
 * 网络状态广播接收器
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkStatusReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            FileLogger.logInfo(TAG, "network status changed.");

            // No toast is shown while the app is in the background.
            if (!DeviceUtils.isAppInBackground(context)) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean wifi = false;
                boolean netAvailable = false;
                // getNetworkInfo returns null for a network type the device lacks, so each type is
                // checked for null before its state is read.
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                    NetworkInfo.State stateWifi = manager.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI).getState();
                    if (NetworkInfo.State.CONNECTED == stateWifi) {
                        wifi = true;
                        netAvailable = true;
                    }
                }
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                    NetworkInfo.State stateGprs = manager.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE).getState();
                    if (NetworkInfo.State.CONNECTED == stateGprs) {
                        // Mobile is checked after Wi-Fi and clears the Wi-Fi flag, so when both
                        // are connected the mobile toast is shown.
                        wifi = false;
                        netAvailable = true;
                    }
                }
                // Example: Wi-Fi CONNECTED and mobile DISCONNECTED give wifi=true and
                // netAvailable=true, so the Wi-Fi toast appears; if neither is connected the
                // failure toast appears.
                if (!netAvailable) {
                    ToastUtils.show(context, R.string.common_network_failed);
                } else if (wifi) {
                    ToastUtils.show(context, R.string.common_network_wifi_ok);
                } else {
                    ToastUtils.show(context, R.string.common_network_gprs_ok);
                }
            }
        }
    }
}
