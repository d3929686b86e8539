package com.velvinex.transporttest

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Host checks and the executor the transport tests run on.
 */
object NetworkUtils {
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)
    private val hostnamePattern =
        Regex("^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*\\.?$")
    private val ipv4Pattern = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

    fun executor(): ExecutorService = executor

    /** A host name or an IPv4 literal. */
    fun isValidHostname(host: String): Boolean = hostnamePattern.matches(host)

    /** A host name, an IPv4 literal or an IPv6 literal (a DNS server may be one). */
    fun isValidAddress(address: String): Boolean = isValidHostname(address) || isIpv6(address)

    /** A name that a DNS query cannot resolve: an IP literal. */
    fun isRejectedHost(name: String): Boolean = ipv4Pattern.matches(name) || isIpv6(name)

    private fun isIpv6(address: String) = address.contains(':') && address.all { it.isLetterOrDigit() || it == ':' || it == '.' }

    /** Big-endian bytes of the value: 0x0102 gives [0, 0, 1, 2]. */
    fun intToBytes(value: Int): ByteArray =
        byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())
}
