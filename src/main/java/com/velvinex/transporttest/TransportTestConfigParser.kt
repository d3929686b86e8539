/*
 * Builds a TransportTestConfig from a JSON object, and parseTransportTest is the only entry point
 * callable from outside. It reads a few top-level fields inside a guarded block, then requires the
 * trigger, heartbeat, dns, ping and bandwidth sub-objects and hands each to a private parser,
 * while video_ux, servers and servers_location_configuration are optional. The private parsers
 * rely on the org.json opt* getters, so an absent or mistyped scalar becomes 0, false, NaN or a
 * stated default rather than an error, and an absent array becomes an empty list. The object holds
 * no state, so calls are independent and may run in any order.
 */
package com.velvinex.transporttest

import androidx.annotation.WorkerThread
import app.transport.test.TransportTestConfig
import com.velvinex.domain.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object TransportTestConfigParser {

    /**
     * A bandwidth object of {} still yields a Bandwidth, with every number at 0 and all nine lists
     * empty.
     */
    private fun parseBandwidth(obj: JSONObject): TransportTestConfig.Bandwidth {
        // optInt also coerces numeric strings, so "500" becomes 500 and "abc" becomes 0.
        val ulMaxBytes = obj.optInt("ul_max_bytes")
        val startDelay = obj.optInt("start_delay")
        val activeAppTimeout = obj.optLong("active_app_timeout")
        val inactiveAppTimeout = obj.optLong("inactive_app_timeout")
        val startTimeoutInt = obj.optInt("start_timeout")
        val startThresholdInt = obj.optInt("start_threshold")
        val stopTimeoutInt = obj.optInt("stop_timeout")

        val disabledTechnologies = parseStringList(obj.optJSONArray("disabled_technologies"))
        val dlReferenceIpTp = parseStringList(obj.optJSONArray("dl_reference_ip_tp"))
        val dlReferenceHostTp = parseStringList(obj.optJSONArray("dl_reference_host_tp"))
        val ulReferenceIpTp = parseStringList(obj.optJSONArray("ul_reference_ip_tp"))
        val ulReferenceHostTp = parseStringList(obj.optJSONArray("ul_reference_host_tp"))
        val dlServiceIpTp = parseStringList(obj.optJSONArray("dl_service_ip_tp"))
        val dlServiceHostTp = parseStringList(obj.optJSONArray("dl_service_host_tp"))
        val ulServiceIpTp = parseStringList(obj.optJSONArray("ul_service_ip_tp"))
        val ulServiceHostTp = parseStringList(obj.optJSONArray("ul_service_host_tp"))

        // Assign parsed values to the bandwidth object
        return TransportTestConfig.Bandwidth(
            activeAppTimeout,
            inactiveAppTimeout,
            startDelay,
            ulMaxBytes,
            startTimeoutInt,
            startThresholdInt,
            stopTimeoutInt,
            dlReferenceIpTp,
            dlReferenceHostTp,
            ulReferenceIpTp,
            ulReferenceHostTp,
            dlServiceIpTp,
            dlServiceHostTp,
            ulServiceIpTp,
            ulServiceHostTp,
            disabledTechnologies,
        )
    }

    /**
     * Follows the same pattern as parseBandwidth: timeouts are Longs, stop_amount and stop_timeout
     * are Ints, and an absent key falls back to 0 or an empty list. The Dns constructor is called
     * positionally, so reordering the arguments would silently swap values of the same type.
     */
    private fun parseDns(obj: JSONObject): TransportTestConfig.Dns {
        val activeAppTimeout = obj.optLong("active_app_timeout")
        val inactiveAppTimeout = obj.optLong("inactive_app_timeout")
        val stopAmountInt = obj.optInt("stop_amount")
        val stopTimeoutInt = obj.optInt("stop_timeout")

        val referenceHostTp = parseStringList(obj.optJSONArray("reference_host_tp"))
        val referenceDnsIp = parseStringList(obj.optJSONArray("reference_dns_ip"))
        val disabledTechnologies = parseStringList(obj.optJSONArray("disabled_technologies"))

        return TransportTestConfig.Dns(
            activeAppTimeout,
            inactiveAppTimeout,
            stopAmountInt,
            stopTimeoutInt,
            referenceHostTp,
            referenceDnsIp,
            disabledTechnologies,
        )
    }

    /**
     * A default applies only when its key is absent or not numeric, so {"media": 5000} gives media
     * 5000 and api 60000.
     */
    private fun parseHeartbeat(obj: JSONObject): TransportTestConfig.Heartbeat {
        return TransportTestConfig.Heartbeat(
            media = obj.optLong("media", 30000L),
            api = obj.optLong("api", 60000L)
        )
    }

    /**
     * The JSON key lng feeds the lon field. A missing lat or lng gives Double.NaN from optDouble,
     * and a missing radius gives 0.
     */
    private fun parseLocation(obj: JSONObject): TransportTestConfig.LocationTriggerData {
        val lat = obj.optDouble("lat")
        val lng = obj.optDouble("lng")
        val radius = obj.optInt("radius")

        return TransportTestConfig.LocationTriggerData(
            lat = lat,
            lon = lng,
            radius = radius,
        )
    }

    /**
     * Reads the same scalar keys as parseDns plus three reference lists. A ping object that lacks
     * reference_http_tp still parses, with that list empty.
     */
    private fun parsePing(obj: JSONObject): TransportTestConfig.Ping {
        val activeAppTimeout = obj.optLong("active_app_timeout")
        val inactiveAppTimeout = obj.optLong("inactive_app_timeout")
        val stopAmountInt = obj.optInt("stop_amount")
        val stopTimeoutInt = obj.optInt("stop_timeout")

        val referenceIpTp = parseStringList(obj.optJSONArray("reference_ip_tp"))
        val referenceHostTp = parseStringList(obj.optJSONArray("reference_host_tp"))
        val referenceHttpTp = parseStringList(obj.optJSONArray("reference_http_tp"))
        val disabledTechnologies = parseStringList(obj.optJSONArray("disabled_technologies"))

        // Assign parsed values to the ping object
        return TransportTestConfig.Ping(
            activeAppTimeout,
            inactiveAppTimeout,
            stopAmountInt,
            stopTimeoutInt,
            referenceIpTp,
            referenceHostTp,
            referenceHttpTp,
            disabledTechnologies
        )
    }

    /**
     * A null input, as when servers_location_configuration is absent, yields null rather than a
     * default configuration.
     */
    private fun parseServersLocation(obj: JSONObject?): TransportTestConfig.TestServerSelectionConfiguration? {
        if (obj == null) {
            return null
        }
        // The fallback here covers a missing key and the lookup below covers an unknown value, so
        // both "unknown" and an absent key end up as DISTANCE.
        val locationMethodExternal = obj.optString("location_method", TransportTestConfig.LocationMethod.DISTANCE.value)
        val locationMethod = TransportTestConfig.LocationMethod.entries.firstOrNull {
            it.value == locationMethodExternal
        } ?: TransportTestConfig.LocationMethod.DISTANCE
        // A missing ip_location_url becomes an empty string, and the two counters become 0.
        val ipLocationUrl = obj.optString("ip_location_url")
        val stopTimeoutMillis = obj.optInt("stop_timeout")
        val stopAmount = obj.optInt("stop_amount")
        // The arguments are positional, so stopAmount and stopTimeoutMillis must stay in the order
        // the constructor declares.
        return TransportTestConfig.TestServerSelectionConfiguration(
            locationMethod,
            ipLocationUrl,
            stopAmount,
            stopTimeoutMillis,
        )
    }

    /**
     * Returns null for a null entry or when building the TestServerData throws. parseTransportTest
     * drops null results, so one bad server does not discard the rest.
     */
    private fun parseServer(obj: JSONObject?): TransportTestConfig.TestServerData? {
        if (obj == null) {
            return null
        }
        return try {
            // Absent keys fall back field by field: empty strings for ip and host, NaN for the
            // coordinates, 100 for max_throughput and false for default.
            TransportTestConfig.TestServerData(
                ip = obj.optString("reference_ip_tp"),
                host = obj.optString("reference_host_tp"),
                name = obj.optString("reference_ui_name", ""),
                lat = obj.optDouble("lat"),
                lon = obj.optDouble("lng"),
                maxThroughput = obj.optInt("max_throughput", 100),
                defaultServer = obj.optBoolean("default", false)
            )
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Used for both active_app_trigger and inactive_app_trigger, so the two share one key layout.
     */
    private fun parseTrigger(obj: JSONObject): TransportTestConfig.Trigger {
        val minTriggerInterval = obj.optLong("min_trigger_interval")
        val vpn = obj.optBoolean("vpn")
        val ct = obj.optBoolean("connection_technology")

        val cell = obj.optBoolean("cell")
        val cellsArray = obj.optJSONArray("cells")
        val cells = if(cellsArray == null){
            // no 'cells' key or its value isn't an array
            emptyList()
        } else {
            val result = mutableListOf<Long>()
            for (i in 0 until cellsArray.length()) {
                // optLong coerces each entry, so [12, "34", "x"] becomes [12, 34, 0], and the list
                // keeps one value per array index.
                val cellId = cellsArray.optLong(i)
                result.add(cellId)
            }
            result
        }


        // Parse location objects
        val locationsArray = obj.optJSONArray("locations")
        val locations: List<TransportTestConfig.LocationTriggerData> = if (locationsArray == null) {
            emptyList()
        } else {
            val result = mutableListOf<TransportTestConfig.LocationTriggerData>()
            for (i in 0 until locationsArray.length()) {
                // getJSONObject throws JSONException for a non-object entry, and nothing here
                // catches it. One malformed location therefore aborts parseTransportTest and
                // propagates to its caller.
                val locationObj = locationsArray.getJSONObject(i)
                result.add(parseLocation(locationObj))
            }
            result
        }

        val location = obj.optBoolean("location")
        val locationStep = obj.optInt("location_step")
        val appMinimized = obj.optBoolean("app_minimized")
        // The raw string is matched against each mode's id. An absent key defaults to "passive",
        // and an unmatched id also falls back to PASSIVE.
        val locationRequest = obj.optString("location_request", "passive")
        val locationRequestMode: TransportTestConfig.LocationRequestMode = TransportTestConfig.LocationRequestMode.entries.firstOrNull {
            it.id == locationRequest
        } ?: TransportTestConfig.LocationRequestMode.PASSIVE
        // The defaults of 60000 and 10 apply only when the keys are absent or non-numeric.
        val locationUpdateTimeout = obj.optLong("location_update_timeout", 60000L)
        val locationUpdateMinDistance = obj.optInt("location_update_min_distance", 10)

        // Assign parsed values to the trigger object
        return TransportTestConfig.Trigger(
            minTriggerInterval,
            vpn,
            ct,
            cell,
            cells,
            location,
            locationStep,
            locations,
            appMinimized,
            locationRequestMode,
            locationUpdateTimeout,
            locationUpdateMinDistance,
        )
    }

    /**
     * Unlike the other section parsers, any failure inside yields null. A single bad reference
     * video therefore drops the whole video UX section, not just that entry.
     */
    private fun parseVideoUx(obj: JSONObject?): TransportTestConfig.VideoUx? {
        if (obj == null) {
            return null
        }
        return try {
            val startDelayInt = obj.optInt("start_delay")
            val stopTimeoutInt = obj.optInt("stop_timeout")

            val activeAppTimeout = obj.optLong("active_app_timeout")
            val inactiveAppTimeout = obj.optLong("inactive_app_timeout")

            val disabledTechnologies = parseStringList(obj.optJSONArray("disabled_technologies"))

            val referenceVideoUrl = parseStringList(obj.optJSONArray("reference_video_url"))
            val referenceVideos = mutableListOf<TransportTestConfig.VideoReference>()
            for (raw in referenceVideoUrl) {
                // The string form of each list entry must be JSON object text, otherwise
                // JSONObject(raw) throws JSONException and the catch below turns it into null. A
                // missing name, description, url or quality becomes an empty string.
                val referenceVideoInfo = JSONObject(raw)
                val ref = TransportTestConfig.VideoReference(
                    name = referenceVideoInfo.optString("name", ""),
                    description = referenceVideoInfo.optString("description", ""),
                    url = referenceVideoInfo.optString("url", ""),
                    quality = referenceVideoInfo.optString("quality", ""),
                )
                referenceVideos.add(ref)
            }

            // Assign parsed values to the video UX object
            TransportTestConfig.VideoUx(
                startDelayInt,
                stopTimeoutInt,
                disabledTechnologies,
                activeAppTimeout,
                inactiveAppTimeout,
                referenceVideos
            )
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Keeps only entries that are JSON objects, so [{...}, 5, "x"] gives a one-element list, and a
     * null array gives an empty list.
     */
    private fun parseJsonObjectList(array: JSONArray?): List<JSONObject> {
        if(array == null) {
            return emptyList()
        }
        val result = mutableListOf<JSONObject>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i)
            if (obj != null) {
                result.add(obj)
            }
        }
        return result
    }

    /**
     * Adds one string per index via optString, so the result's size always equals the array length
     * and non-string entries appear in their string form.
     */
    private fun parseStringList(array: JSONArray?): List<String> {
        if(array == null) {
            return emptyList()
        }

        val result = mutableListOf<String>()
        for (i in 0 until array.length()) {
            val value = array.optString(i)
            result.add(value)
        }
        return result
    }

    // Parses the transport test config
    @WorkerThread
    fun parseTransportTest(obj: JSONObject): TransportTestConfig? {
        // test and ttl start at 0 and keep that value when their keys are absent.
        var test: Byte = 0
        // Top-level reference lists are read but not passed into the resulting config
        val referenceIpTpList = mutableListOf<String>()
        val referenceHostTpList = mutableListOf<String>()
        val referenceDnsIpList = mutableListOf<String>()
        var ttl = 0L

        try {
            if (obj.has("test")) {
                // getInt throws JSONException for a non-numeric value, and toByte keeps only the
                // low eight bits, so 300 becomes 44 and 200 becomes -56.
                test = obj.getInt("test").toByte()
            }

            if (obj.has("ttl")) {
                // Read before the arrays, so a JSONException raised later leaves the parsed ttl in
                // place while test is reset.
                ttl = obj.optLong("ttl")
            }

            if (obj.has("reference_ip_tp")) {
                val jsonArray = obj.getJSONArray("reference_ip_tp")
                for (i in 0 until jsonArray.length()) {
                    val item: String = jsonArray.getString(i)
                    referenceIpTpList.add(item)
                }
            }

            if (obj.has("reference_host_tp")) {
                val jsonArray = obj.getJSONArray("reference_host_tp")
                for (i in 0 until jsonArray.length()) {
                    val item: String = jsonArray.getString(i)
                    referenceHostTpList.add(item)
                }
            }

            if (obj.has("reference_dns_ip")) {
                val jsonArray = obj.getJSONArray("reference_dns_ip")
                for (i in 0 until jsonArray.length()) {
                    val item: String = jsonArray.getString(i)
                    referenceDnsIpList.add(item)
                }
            }
        } catch (e: NullPointerException) {
            Logger.log("VigoTransportTestConfigParser", "parseTransportTest: no transport test config")
            // This is the method's only null result. A JSONException instead falls through, and
            // parsing continues with the reset values.
            return null
        } catch (e: JSONException) {
            Logger.log("VigoTransportTestConfigParser", "parseTransportTest: Invalid config")
            referenceIpTpList.clear()
            referenceHostTpList.clear()
            referenceDnsIpList.clear()
            // After the reset, execution continues to the required sections below, so an invalid
            // test or reference field on its own does not stop a config from being built.
            test = 0
        }

        // These getJSONObject calls sit outside the try. A missing or non-object
        // active_app_trigger, inactive_app_trigger, heartbeat, dns, ping or bandwidth therefore
        // throws JSONException to the caller instead of returning null.
        val activeAppTrigger = obj.getJSONObject("active_app_trigger")
        val activeAppTriggerData = parseTrigger(activeAppTrigger)

        val inactiveAppTrigger = obj.getJSONObject("inactive_app_trigger")
        val inactiveAppTriggerData = parseTrigger(inactiveAppTrigger)

        val heartbeat = obj.getJSONObject("heartbeat")
        val heartbeatData = parseHeartbeat(heartbeat)

        val autoLaunch = obj.optBoolean("auto_launch", false)

        // Each default is used only when its key is absent or non-numeric; for example,
        // {"auto_launch_interval": "x"} yields 900_000.
        val inactiveSessionLifeTime = obj.optLong("session_inactive_lifetime", 3_600_000L)
        val autoLaunchInterval = obj.optLong("auto_launch_interval", 900_000L)
        val autoLaunchLifetime = obj.optLong("auto_launch_lifetime", 120_000L)

        val dns = obj.getJSONObject("dns")
        val dnsData = parseDns(dns)

        val ping = obj.getJSONObject("ping")
        val pingData = parsePing(ping)

        val bandwidth = obj.getJSONObject("bandwidth")
        val bandwidthData = parseBandwidth(bandwidth)

        // optJSONObject returns null for an absent or non-object video_ux, and parseVideoUx passes
        // that through as a null section.
        val videoUx = obj.optJSONObject("video_ux")
        val videoUxData = parseVideoUx(videoUx)

        val servers = parseJsonObjectList(obj.optJSONArray("servers"))
        // Holds the servers that parsed successfully, in array order; it stays empty when servers
        // is absent.
        val tempo = ArrayList<TransportTestConfig.TestServerData>()
        servers.forEach { serverParam ->
            val server = parseServer(serverParam)
            if(server != null) {
                tempo.add(server)
            }
        }

        val serversLocation = obj.optJSONObject("servers_location_configuration")
        // As with video_ux, an absent or non-object value leads to a null section rather than an
        // error.
        val serversLocationData = parseServersLocation(serversLocation)

        // The arguments are positional, so each one must stay aligned with the constructor's
        // parameter order.
        return TransportTestConfig(
            test,
            ttl,
            autoLaunch,
            autoLaunchInterval,
            autoLaunchLifetime,
            inactiveSessionLifeTime,
            heartbeatData,
            activeAppTriggerData,
            inactiveAppTriggerData,
            dnsData,
            bandwidthData,
            pingData,
            videoUxData,
            tempo,
            serversLocationData
        )
    }
}
