package io

/**
 * Settings of the ad network: the ad types it is started with and the wait, in milliseconds,
 * between two banner loads while the network does not refresh banners by itself.
 */
class AppodealConfig(val adTypes: Int, private val retryDelay: Long) {

    fun getRetryDelay(): Long = retryDelay
}
