/*
 * Bundles one host's availability outcome with its round-trip times, their average, jitter and
 * packet loss rate.
 */
package com.velvinex.commontestlib.availability

data class HostAvailabilityResult(
    val host: String,
    val availability: Availability,
    val rttList: List<Long>,
    val averageRtt: Long,
    val jitter: Long,
    val packetLossRate: Double
) {

    override fun toString(): String {
        // Printed label is HostAvailabilityResultMp, not the class name.
        return "HostAvailabilityResultMp(" +
                "host=$host, " +
                "availability=$availability, " +
                "rttList=$rttList, " +
                "averageRtt=$averageRtt, " +
                "jitter=$jitter, " +
                "packetLossRate=$packetLossRate)"
    }
}
