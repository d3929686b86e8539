/*
 * Forwards connectivity broadcasts to the VigoSdk singleton as onConnectivityChanged(null),
 * skipping the first broadcast each receiver instance gets.
 */
package vigo.sdk.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vigo.sdk.VigoSdk;

public class VigoConnectivityReceiver extends BroadcastReceiver {
    volatile boolean firstReceived = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        // the first broadcast received is ignored
        if(!firstReceived){
            firstReceived = true;
            return;
        }
        VigoSdk.instance.onConnectivityChanged(null);
    }
}
