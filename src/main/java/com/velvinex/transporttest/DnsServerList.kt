package com.velvinex.transporttest

import android.content.Context
import android.net.ConnectivityManager

/**
 * The DNS servers of the device's active network, as address strings.
 */
class DnsServerList(private val context: Context?) {
    fun getServers(): Array<String> {
        val connectivity = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return emptyArray()
        val network = connectivity.activeNetwork ?: return emptyArray()
        val properties = connectivity.getLinkProperties(network) ?: return emptyArray()
        return properties.dnsServers.mapNotNull { it.hostAddress }.toTypedArray()
    }
}
