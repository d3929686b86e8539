/*
 * Callbacks that NetworkMonitor calls with the current connectivity state.
 */
package network;

public interface NetworkListener {

    void onConnected();
    void onDisconnected();
}
