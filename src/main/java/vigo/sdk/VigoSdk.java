package vigo.sdk;

import android.net.NetworkInfo;

import vigo.sdk.transporttest.ConnectionUtils;

/**
 * Entry of the SDK's connectivity receiver: a change of the device's connection is handled as
 * the telephony listener handles a data connection change, with the last state and type it saw.
 */
public class VigoSdk {
    public static final VigoSdk instance = new VigoSdk();

    public void onConnectivityChanged(NetworkInfo info) {
        TelephonyCollector collector = VigoConfig.config;
        if (collector != null) {
            collector.onDataConnectionStateChanged(ConnectionUtils.Companion.getLastNetworkState(),
                    ConnectionUtils.Companion.getLastNetworkType());
        }
    }
}
