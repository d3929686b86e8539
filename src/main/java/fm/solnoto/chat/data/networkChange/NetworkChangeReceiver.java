/*
 * Forwards each broadcast it receives to NetworkMonitor.dispatchConnectionState with the receiving
 * context, ignoring the intent's contents.
 */
package fm.solnoto.chat.data.networkChange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import network.NetworkMonitor;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor.dispatchConnectionState(context);
    }
}
