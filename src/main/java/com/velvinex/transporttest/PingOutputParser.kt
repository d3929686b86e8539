/*
 * Turns the raw text output of a ping command into a PingResult and logs the raw text alongside
 * the parsed fields. parse first tries a strict pattern that needs the rtt min/avg/max/mdev
 * summary, then a looser pattern that needs only the packet counts, and finally a fixed default.
 * Both parsers collect every per-reply time= value, average them into averageTimeMs and pass them
 * to calculateJitter. The class has no fields, so one instance can parse any number of outputs.
 */
package com.velvinex.transporttest

import com.velvinex.domain.Logger
import com.velvinex.transporttest.VigoTransportTest.PingResult
import kotlin.math.roundToInt
import java.util.regex.Pattern
import kotlin.math.abs

internal class PingOutputParser {

    fun parse(
        str: String,
        url: String,
    ): PingResult {
        // When neither output format can be parsed, report the url with 10 lost packets
        val pingResult = parsePingOutputWithRtt(str) ?: parsePingOutputFallback(str)
            ?: PingResult(url, 0, 0, 10, 0, 0f, 0f)
        val debugLog = "Raw ping output: $str \nUrl: $url \npacketLoss = ${pingResult.getPacketLoss()}" +
            "\ntransmitted = ${pingResult.getPacketsTransmitted()}" +
            "\nreceived = ${pingResult.getPacketsReceived()}" +
            "\nhostIp = ${pingResult.getHostIp()}" +
            "\njitter = ${pingResult.getJitter()}" +
            "\nrttAvg = ${pingResult.getRttAvg()}"
        Logger.log(debugLog)
        return pingResult
    }

    private fun parsePingOutputWithRtt(rawPingResult: String): PingResult? {
        return try {
            // The lazy .*? gaps combined with DOTALL let the match span lines, so the host, the
            // counts and the rtt summary may sit on separate lines of output.
            val pattern = Pattern.compile(
                "PING ([^ ]+) \\(([^)]+)\\).*?(\\d+) packets transmitted, (\\d+) received, (\\d+)% packet loss.*?" +
                    "rtt min/avg/max/mdev = [^/]+/([^/]+)/[^ ]+",
                Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL,
            )
            val matcher = pattern.matcher(rawPingResult)
            // With no match, the group calls below throw IllegalStateException and the catch
            // returns null, which sends parse on to the fallback parser.
            matcher.find()

            val host = runCatching { matcher.group(1) ?: "" }.getOrDefault("")
            // The parenthesised address replaces the host name unless it is empty, so hostIp holds
            // the IP whenever ping printed one.
            val ipAddress = runCatching { matcher.group(2) ?: "" }.getOrDefault("").takeIf { it.isNotEmpty() } ?: host
            val transmitted = runCatching { matcher.group(3).toInt() }.getOrDefault(0)
            // The loss count is derived from the percentage, multiplying before dividing so
            // integer division keeps precision: 10 transmitted at 25% gives 250 / 100 = 2 packets.
            val packetLoss = matcher.group(5).toInt() * transmitted / 100
            val received = matcher.group(4).toInt()
            // This rounds the summary average to an int, e.g. 12.6 becomes 13. averageTimeMs below
            // is instead the mean of the individual reply times.
            val rttAvgStr = matcher.group(6).toFloat().roundToInt()
            // Each reply such as time=12.3 or time=12 contributes one value, in output order, and
            // calculateJitter depends on that order.
            val times = Regex("time=(\\d+\\.?\\d*)")
                .findAll(rawPingResult)
                .mapNotNull(::extractRttTime)
                .toList()
            val jitter = calculateJitter(times)
            var rttAvg = 0f
            // An empty list yields 0 instead of dividing by zero.
            runCatching { rttAvg = if (times.isEmpty()) 0f else times.sum() / times.size }

            PingResult(
                hostIp = ipAddress,
                packetLoss = packetLoss,
                packetsTransmitted = transmitted,
                packetsReceived = received,
                rttAvg = rttAvgStr,
                jitter = jitter,
                averageTimeMs = rttAvg,
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun parsePingOutputFallback(rawPingResult: String): PingResult? {
        var hostIp = ""
        var packetsTransmitted = 0
        var packetsReceived = 0
        var packetLoss = 0

        try {
            val pattern = Pattern.compile(
                "PING\\s+(\\S+)(?:\\s+\\(([^)]+)\\))?.*?(\\d+)\\s+packets\\s+transmitted,\\s+(\\d+)\\s+received,\\s+(\\d+)%\\s+packet\\s+loss",
                Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL,
            )
            val matcher = pattern.matcher(rawPingResult)
            // Without even the packet-count summary there is nothing to report, so null lets parse
            // use its default result.
            if (!matcher.find()) return null

            val host = matcher.group(1) ?: ""
            // Here the address group is optional, so output without a parenthesised IP still
            // matches and hostIp falls back to the host.
            hostIp = runCatching { matcher.group(2) ?: "" }.getOrDefault("").takeIf { it.isNotEmpty() } ?: host
            packetsTransmitted = matcher.group(3).toInt()
            packetsReceived = matcher.group(4).toInt()
            val lossPercent = matcher.group(5).toInt()
            packetLoss = (packetsTransmitted * lossPercent) / 100
        } catch (e: Exception) {
            // Fields assigned before the failing step are kept, so a partially parsed result is
            // returned instead of null.
            return PingResult(hostIp, packetsTransmitted, packetsReceived, packetLoss, 0, 0f, 0f)
        }

        val times: List<Float>
        val jitter: Float
        try {
            times = Regex("time=(\\d+\\.?\\d*)")
                .findAll(rawPingResult)
                .mapNotNull(::extractFallbackTime)
                .toList()
            jitter = calculateJitter(times)
        } catch (e: Exception) {
            // A failure while reading times still returns the counts already parsed, with zero
            // timing values.
            return PingResult(hostIp, packetsTransmitted, packetsReceived, packetLoss, 0, 0f, 0f)
        }

        var rttAvg = 0f
        runCatching { rttAvg = if (times.isEmpty()) 0f else times.sum() / times.size }
        // This pattern reads no rtt summary, so rttAvg is always 0 here and only averageTimeMs
        // reflects measured times.
        val pingResult = PingResult(
            hostIp = hostIp,
            packetLoss = packetLoss,
            packetsTransmitted = packetsTransmitted,
            packetsReceived = packetsReceived,
            rttAvg = 0,
            jitter = jitter,
            averageTimeMs = rttAvg,
        )
        return pingResult
    }

    /**
     * Converts the captured digits to a Float. A missing group yields null, which mapNotNull
     * drops.
     */
    private fun extractFallbackTime(match: MatchResult): Float? {
        return match.groups[1]?.value?.toFloat()
    }

    private fun extractRttTime(match: MatchResult): Float? {
        return match.groups[1]?.value?.toFloat()
    }

    // Mean absolute difference between neighbouring times that differ
    private fun calculateJitter(listValues: List<Float>): Float {
        // Example: times 10, 12, 12, 15 give differences 2 and 3, with the equal pair skipped, so
        // the jitter is 5 / 2 = 2.5.
        var jitterCount = 0
        var numbers = 0.0f
        // For an empty list, size - 1 is -1 and repeat runs zero times, so the result is 0.
        repeat(listValues.size - 1) {
            if (listValues[it] != listValues[it + 1]) {
                numbers += abs(listValues[it] - listValues[it + 1])
                jitterCount++
            }
        }
        // This also covers lists where every neighbour is equal, avoiding a division by zero.
        if (jitterCount == 0) return 0f
        numbers /= jitterCount.toFloat()
        return numbers
    }
}
