/*
 * Tracks whether the default network has validated internet access and passes connected and
 * disconnected changes to listeners. The first listener added registers a default network
 * callback, later listeners get the cached state at once, and removing the last listener
 * unregisters the callback. The state is kept in an AtomicBoolean and the listeners in a
 * CopyOnWriteArrayList, so system callbacks and listener changes can interleave.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.annotation.RequiresApi
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class NetworkConnectivityMonitor(context: Context) :
  ConnectivityChecker {

  // Not read: only the default network callback is registered.
  private val requestBuilderLazy = lazy {
    NetworkRequest.Builder()
      .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
      .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
  }
  private val connectivityManager = context.getSystemService(
    Context.CONNECTIVITY_SERVICE
  ) as ConnectivityManager
  /**
   * Holds the most recently created callback so that same instance can be unregistered.
   */
  private lateinit var  connectivityManagerCallback: ConnectivityManager.NetworkCallback
  private val listeners = CopyOnWriteArrayList<Listener>()
  /**
   * Starts false, so isConnected reports disconnected until the first validated capabilities
   * update arrives.
   */
  private val connected = AtomicBoolean(false)
  @RequiresApi(24)
  private fun registerDefaultCallback() {
    connectivityManager.registerDefaultNetworkCallback(createNetworkCallback())
  }

  private fun createNetworkCallback(): ConnectivityManager.NetworkCallback {
    connectivityManagerCallback = object : ConnectivityManager.NetworkCallback() {
      override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
      ) {
        // Both capabilities are required, and an update that lacks them does not mark the monitor
        // disconnected; only onLost does that.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
          networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) {
            markConnected()
        }
      }

      override fun onLost(network: Network) {
          markDisconnected()
      }
    }

          return connectivityManagerCallback
  }

  private fun markConnected() {
    setConnected(true)
    // Listeners are notified on every qualifying update even when the state was already true, so
    // onConnected can repeat.
    listeners.forEach { it.onConnected() }
  }

  private fun markDisconnected() {
    setConnected(false)
    listeners.forEach { it.onDisconnected() }
  }

  private fun registerCallback() {
    registerDefaultCallback()
  }

  private fun unregisterCallback() {
    // Unregistering a callback that is not registered throws IllegalArgumentException, which is
    // ignored here.
    try {
      connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    } catch (illegal: IllegalArgumentException) {
    }
  }

  private fun setConnected(value: Boolean) {
    // For a boolean, this ends with value stored in either case; for example, setConnected(true)
    // when already true fails the compare and leaves it true.
    connected.compareAndSet(!value, value)
  }

  override val isConnected: Boolean
    get() = connected.get()

  fun addListener(listener: Listener) {
    // Emptiness is checked before adding, so only the first listener triggers registration, and it
    // waits for the callback instead of getting the current state.
    val wasEmpty = listeners.isEmpty()
    listeners.addIfAbsent(listener)
    if (wasEmpty) {
      registerCallback()
    } else {
      // Later listeners, including a duplicate that addIfAbsent did not add again, get the cached
      // state immediately.
      if (isConnected) {
        listener.onConnected()
      } else {
        listener.onDisconnected()
      }
    }
  }

  fun removeListener(listener: Listener?) {
    if (listener != null) {
      listeners.remove(listener)
    }
    // This is checked even when nothing was removed, so removeListener(null) with no listeners
    // still unregisters.
    if (listeners.isEmpty()) {
      unregisterCallback()
    }
  }

  interface Listener {

    fun onConnected()

    fun onDisconnected()
  }
}
