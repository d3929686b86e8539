package app.network

/**
 * Read-only view of whether the device currently has network connectivity.
 */
interface ConnectivityChecker {

    val isConnected: Boolean
}
