/*
 * Holds one process-wide static list of NetworkListener objects. On each dispatchConnectionState
 * call it reads the active network once and calls either onConnected or onDisconnected on every
 * registered listener.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {

    /**
     * Copy-on-write, so a listener may add or remove itself during dispatch; the loop walks a
     * snapshot.
     */
    private static CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    public static void dispatchConnectionState(Context context) {
        ConnectivityManager cm = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // When there is no active network (null), every listener is told it is disconnected.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        for (NetworkListener listener : getListeners()) {
            if (isConnected) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
        Log.i("onReceive","is running");
    }

    public static CopyOnWriteArrayList<NetworkListener> getListeners() {
        return listeners;
    }

    public static void addListener(NetworkListener listener) {
        // addIfAbsent prevents duplicates, so a listener is called once per dispatch.
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }
}
