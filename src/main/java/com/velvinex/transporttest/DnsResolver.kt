/*
 * Sends a single hand-built DNS question over UDP to a chosen server, times the round trip and
 * reports the outcome as a categorized measurement. resolveDns validates the host and server on
 * the caller's thread, then hands performQuery to NetworkUtils' executor. performQuery builds the
 * packet from queryHeader, encodeDnsName and queryFooter, stamps a random transaction ID and waits
 * up to two seconds for one reply. It then passes a category plus a timing or counter delta to
 * reportResult. reportResult always writes to UiLogger and forwards to the shared listener only
 * when one is set.
 */
package com.velvinex.transporttest

import android.net.TrafficStats
import android.os.SystemClock
import app.transport.test.DnsRecordType
import app.transport.test.TestingPoint
import com.velvinex.domain.Logger
import com.velvinex.domain.Request.MeasurementDelta
import com.velvinex.domain.MeasurementCounterStats
import com.velvinex.domain.MeasurementTimeStats
import com.velvinex.domain.UiLogger
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

internal object DnsResolver {
    /**
     * Shared, mutable receiver for results; while it is null, results only reach UiLogger.
     */
    var listener: DnsResultListener? = null
    private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()
    private val queryHeader = byteArrayOf(
        0, 0,  //Transaction ID (2 bytes, see randomizeTransactionId)
        0x01, 0x00,  //Flags
        0x00, 0x01,  //Number of questions
        0x00, 0x00,  //Number of answer
        0x00, 0x00,  //Number of authority resource records
        0x00, 0x00 //Number of additional resource records
    )
    /**
     * Appended after the encoded labels: its first zero byte ends the name, and the remaining four
     * bytes fill the question type and class fields.
     */
    private val queryFooter = byteArrayOf(0x00, 0x00, 0x01, 0x00, 0x01)

    private fun reportResult(
        category: Byte,
        type: DnsRecordType,
        requestTime: Int,
        dnsName: String,
        hostToResolve: String,
        data: MeasurementDelta
    ) {
        UiLogger.addRecord(
            "Measurement result (category: $category)",
            data.toString()
        )
        if (listener != null) {
            Logger.log(
                "DemoDnsResolver",
                "adding host to extensions: $hostToResolve"
            )
            // The host name is passed on as UTF-8 bytes; an empty array is sent instead if the
            // charset lookup fails.
            val extensions = try {
                hostToResolve.toByteArray(charset("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                ByteArray(0)
            }
            listener?.addTransportMeasurement(
                type,
                category,
                dnsName,
                extensions,
                data
            )
        }
    }

    private fun randomizeTransactionId(packet: ByteArray) {
        // Yields a value from 0 to 65535, which fits the two-byte ID field.
        val id = (Math.random() * 0x10000).toInt()
        // Only the first two bytes of NetworkUtils.intToBytes' result are copied to offset 0; the
        // caller passes a freshly concatenated array, so the shared queryHeader keeps its zero ID
        // bytes.
        System.arraycopy(NetworkUtils.intToBytes(id), 0, packet, 0, 2)
    }


    @JvmStatic
    fun resolveDns(
        type: DnsRecordType,
        testingPoint: TestingPoint,
        name: String,
        dns: String,
        isReferenceDNS: Boolean = false,
        onFinished: () -> Unit = { }
    ) {
        Logger.log("DemoDnsResolver", "ResolveDNS procedure for:$name via $dns")
        // Checked on the caller's thread; on rejection onFinished runs synchronously here,
        // otherwise later on an executor thread.
        if (!NetworkUtils.isValidAddress(name)
            || !NetworkUtils.isValidAddress(dns)
            || NetworkUtils.isRejectedHost(name)
        ) {
            Logger.log(
                "DemoDnsResolver",
                String.format(
                    "Invalid hostname: %s or dns: %s",
                    name,
                    dns
                )
            )
            onFinished()
        } else {
            NetworkUtils.executor().submit {
                performQuery(
                    name,
                    dns,
                    onFinished,
                    testingPoint,
                    type,
                    isReferenceDNS
                )
            }
        }
    }

    private fun performQuery(
        name: String,
        dnsServer: String,
        onFinished: () -> Unit,
        testingPoint: TestingPoint,
        type: DnsRecordType,
        isReferenceDNS: Boolean
    ) {
        val start = SystemClock.elapsedRealtime()

        // concat allocates new arrays, so this packet belongs to this call alone and can be
        // stamped with an ID without touching queryHeader.
        val query = queryHeader.concat(encodeDnsName(name)).concat(queryFooter)
        val id = Thread.currentThread().id
        // Tags this thread's socket traffic for TrafficStats, using the thread id truncated to an
        // Int.
        TrafficStats.setThreadStatsTag(id.toInt())
        Logger.log(
            "DemoDnsResolver",
            "DNS resolving for: $name (DNS server: $dnsServer)"
        )
        try {
            randomizeTransactionId(query)
            val queryPacket = DatagramPacket(
                query,
                query.size,
                InetAddress.getByName(dnsServer),
                53
            )
            // Replies longer than 1024 bytes are cut off by DatagramPacket; only bytes 0, 1 and 7
            // are read below.
            val recvBuff = ByteArray(1024)
            val responsePacket =
                DatagramPacket(recvBuff, recvBuff.size)

            val sock = DatagramSocket()
            try {
                sock.send(queryPacket)
                // The timeout is set before receive, so a silent server raises an exception after
                // two seconds, which the catch branch reports as a failure.
                sock.soTimeout = 2000 //2 sec
                sock.receive(responsePacket)
            } finally {
                sock.close()
            }
            val response = responsePacket.data
            // A reply whose first two bytes differ from the query's becomes an exception and is
            // reported through the catch branch.
            if (!query.sameTransactionId(response)) {
                throw IOException("Different transaction ids")
            }
            // Low byte of the answer count
            val errorCode = response[7].toInt()
            // Measured from before packet assembly, so it includes encoding and the full wait, not
            // just network time.
            val dnsRequestTime = (SystemClock.elapsedRealtime() - start).toInt()

            // A nonzero byte 7 counts as success. The category then depends on testing point and
            // reference flag: for example, DNS_TEST_OF_SERVICE_HOST with isReferenceDNS true gives
            // 121 on success and 120 on failure, and any other testing point gives 119 either way.
            val category: Int = if (errorCode != 0) {
                Logger.log(
                    "DemoDnsResolver",
                    "DNS success: $testingPoint $dnsRequestTime $name $type (DNS server: $dnsServer)"
                )
                when (testingPoint) {
                    TestingPoint.DNS_TEST_OF_SERVICE_HOST -> (if (isReferenceDNS) 121 else 125)
                    TestingPoint.DNS_TEST_OF_REFERENCE_HOST -> (if (isReferenceDNS) 123 else 127)
                    else -> {
                        (119)
                    }
                }

            } else {
                Logger.log(
                    "DemoDnsResolver",
                    "DNS failed: $testingPoint $dnsRequestTime $name $type (DNS server: $dnsServer)"
                )

                when (testingPoint) {
                    TestingPoint.DNS_TEST_OF_SERVICE_HOST -> (if (isReferenceDNS) 120 else 124)
                    TestingPoint.DNS_TEST_OF_REFERENCE_HOST -> (if (isReferenceDNS) 122 else 126)
                    else -> {
                        (119)
                    }
                }
            }

            reportResult(
                category.toByte(),
                type,
                dnsRequestTime,
                dnsServer,
                name,
                MeasurementTimeStats(1, dnsRequestTime)
            )

            onFinished()
        } catch (e: Exception) {
            Logger.log("DemoDnsResolver", "DNS Resolve error: " + e.message)
            reportResult(
                (if (isReferenceDNS) 118 else 119).toByte(),
                type,
                0,
                dnsServer,
                name,
                MeasurementCounterStats(1)
            )
            onFinished()
        }

    }


    /**
     * Returns a new array holding this followed by bs; neither input is modified.
     */
    fun ByteArray.concat(bs: ByteArray): ByteArray {
        val result = java.lang.reflect.Array.newInstance(
            this.javaClass.componentType,
            this.size + bs.size
        ) as ByteArray
        System.arraycopy(this, 0, result, 0, this.size)
        System.arraycopy(bs, 0, result, this.size, bs.size)
        return result
    }

    /**
     * Compares only the two transaction ID bytes, so both arrays need at least two elements.
     */
    infix fun ByteArray.sameTransactionId(p2: ByteArray): Boolean =
        this[0] == p2[0] && this[1] == p2[1]


    /**
     * Turns a dotted name into length-prefixed labels without the closing zero byte, which
     * queryFooter supplies. For example, "a.bc" gives [1,'a',2,'b','c'], a trailing dot is
     * dropped, and an empty name yields an empty array.
     */
    fun encodeDnsName(name: String): ByteArray {
        return name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .fold(byteArrayOf()) { acc, s ->
                val bytes =
                    s.toByteArray()
                acc.concat(byteArrayOf(s.length.toByte()).concat(bytes))
            }
    }
}
