/*
 * Holds a transport-test configuration as a tree of plain value objects: the root keeps scalar
 * settings such as ttl, auto-launch timing and heartbeat, plus optional sections for ping, DNS,
 * bandwidth, video, activity triggers and test-server selection. Every non-enum class here writes
 * its own value semantics, where equals compares each constructor field (private ones too),
 * hashCode folds the same fields in the same order with the multiplier 31, and toString prints all
 * of them. All properties are read-only vals set once in the constructor, so calls need no
 * particular order. The companion object adds one lock object shared by every instance.
 */
package app.transport.test

/**
 * Nullable sections (triggers, dns, bandwidth, ping, videoUx, servers, serversLocationConfig) may
 * be absent. heartbeat is always present. The last three are private, so outside code can't read
 * them, but they still count toward equality, hashing and printing.
 */
class TransportTestConfig(
  val test: Byte,
  val ttl: Long,
  val autoLaunch: Boolean,
  val autoLaunchInterval: Long?,
  val autoLaunchLifetime: Long,
  val sessionInactiveLifetime: Long,
  val heartbeat: Heartbeat,
  val activeTrigger: Trigger?,
  val inactiveTrigger: Trigger?,
  val dns: Dns?,
  val bandwidth: Bandwidth?,
  val ping: Ping?,
  private val videoUx: VideoUx?,
  private val servers: List<TestServerData?>?,
  private val serversLocationConfig: TestServerSelectionConfiguration?,
) {

  /**
   * Two configs are equal only when all fifteen fields match, so a change in a private section
   * such as a single server entry makes them differ. Two nulls in the same optional slot count as
   * equal, and null against a present section does not.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TransportTestConfig) return false

    // Byte and Long fields compare by value because `!=` on these Kotlin types is value equality,
    // not reference identity.
    if (test != other.test) return false
    if (ttl != other.ttl) return false
    if (autoLaunch != other.autoLaunch) return false
    if (autoLaunchInterval != other.autoLaunchInterval) return false
    if (autoLaunchLifetime != other.autoLaunchLifetime) return false
    if (sessionInactiveLifetime != other.sessionInactiveLifetime) return false
    // Nested sections compare through their own equals overrides below, so equality goes
    // recursively down the whole tree.
    if (heartbeat != other.heartbeat) return false
    if (activeTrigger != other.activeTrigger) return false
    if (inactiveTrigger != other.inactiveTrigger) return false
    if (dns != other.dns) return false
    if (bandwidth != other.bandwidth) return false
    if (ping != other.ping) return false
    if (videoUx != other.videoUx) return false
    // List equality is ordered and element-wise, and null elements are allowed, so [A, null]
    // equals another [A, null] but not [null, A].
    if (servers != other.servers) return false
    if (serversLocationConfig != other.serversLocationConfig) return false

    return true
  }

  /**
   * Uses the same fields as equals in the same order, so equal configs always give equal hashes.
   * Each step multiplies by 31 and adds the next field's hash, and Int overflow wraps silently.
   */
  override fun hashCode(): Int {
    // A Byte hashes to its own value, so test = 5 starts result at 5.
    var result = test.hashCode()
    // Long.hashCode xors the high and low 32 bits, so ttl = 1000 contributes 1000. Starting from
    // test = 5, that gives 31*5 + 1000 = 1155.
    result = 31 * result + ttl.hashCode()
    result = 31 * result + autoLaunch.hashCode()
    // An absent optional field adds 0, so a null autoLaunchInterval and an absent section still
    // give a stable, defined hash.
    result = 31 * result + (autoLaunchInterval?.hashCode() ?: 0)
    result = 31 * result + autoLaunchLifetime.hashCode()
    result = 31 * result + sessionInactiveLifetime.hashCode()
    result = 31 * result + heartbeat.hashCode()
    result = 31 * result + (activeTrigger?.hashCode() ?: 0)
    result = 31 * result + (inactiveTrigger?.hashCode() ?: 0)
    result = 31 * result + (dns?.hashCode() ?: 0)
    result = 31 * result + (bandwidth?.hashCode() ?: 0)
    result = 31 * result + (ping?.hashCode() ?: 0)
    // Some nested hashes include enum values (Trigger, TestServerSelectionConfiguration). Enum
    // hashCode is identity-based on the JVM, so these totals are only stable within one process
    // and should not be stored.
    result = 31 * result + (videoUx?.hashCode() ?: 0)
    result = 31 * result + (servers?.hashCode() ?: 0)
    result = 31 * result + (serversLocationConfig?.hashCode() ?: 0)
    return result
  }

  /**
   * Keys are printed in snake_case for the public scalar fields and camelCase for the last three
   * sections. Nested sections print through their own toString, so the output shows the entire
   * tree.
   */
  override fun toString(): String {
    return "VigoTransportTestConfig(test=$test, " +
        "ttl=$ttl, " +
        "auto_launch=$autoLaunch, " +
        "auto_launch_interval=$autoLaunchInterval, " +
        "auto_launch_lifetime=$autoLaunchLifetime, " +
        "session_inactive_lifetime=$sessionInactiveLifetime, " +
        "heartbeat=$heartbeat, " +
        "active_trigger=$activeTrigger, " +
        "inactive_trigger=$inactiveTrigger, " +
        "dns=$dns, " +
        "bandwidth=$bandwidth, " +
        "ping=$ping, " +
        "videoUx=$videoUx, " +
        "servers=$servers, " +
        "serversLocationConfig=$serversLocationConfig)"
  }

  /**
   * Ping test settings, with separate timeouts for active and inactive app states, stop limits,
   * and three lists of reference targets plus the technologies where the test is disabled.
   */
  class Ping(
    val activeAppTimeout: Long,
    val inactiveAppTimeout: Long,
    val stopAmount: Int,
    val stopTimeout: Int,
    val referenceIpTp: List<String>,
    val referenceHostTp: List<String>,
    val referenceHttpTp: List<String>,
    val disabledTechnologies: List<String>,
  ) {

    /**
     * Compares all eight fields, and the four string lists must match in both content and order.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Ping) return false

      if (activeAppTimeout != other.activeAppTimeout) return false
      if (inactiveAppTimeout != other.inactiveAppTimeout) return false
      if (stopAmount != other.stopAmount) return false
      if (stopTimeout != other.stopTimeout) return false
      if (referenceIpTp != other.referenceIpTp) return false
      if (referenceHostTp != other.referenceHostTp) return false
      if (referenceHttpTp != other.referenceHttpTp) return false
      if (disabledTechnologies != other.disabledTechnologies) return false

      return true
    }

    /**
     * Same fields and order as equals. An empty list hashes to 1 on the JVM, so empty lists still
     * change the result.
     */
    override fun hashCode(): Int {
      var result = activeAppTimeout.hashCode()
      result = 31 * result + inactiveAppTimeout.hashCode()
      result = 31 * result + stopAmount.hashCode()
      result = 31 * result + stopTimeout.hashCode()
      result = 31 * result + referenceIpTp.hashCode()
      result = 31 * result + referenceHostTp.hashCode()
      result = 31 * result + referenceHttpTp.hashCode()
      result = 31 * result + disabledTechnologies.hashCode()
      return result
    }

    override fun toString(): String {
      return "Ping(active_app_timeout=$activeAppTimeout, " +
          "inactive_app_timeout=$inactiveAppTimeout, " +
          "stop_amount=$stopAmount, " +
          "stop_timeout=$stopTimeout, " +
          "reference_ip_tp=$referenceIpTp, " +
          "reference_host_tp=$referenceHostTp, " +
          "reference_http_tp=$referenceHttpTp, " +
          "disabled_technologies=$disabledTechnologies)"
    }
  }

  /**
   * Bandwidth test settings. They include start delay, an upload byte cap, start and stop timing
   * and a start threshold, with reference and service target lists split by direction (dl/ul) and
   * by address form (ip/host).
   */
  class Bandwidth(
    val activeAppTimeout: Long,
    val inactiveAppTimeout: Long,
    val startDelay: Int,
    val ulMaxBytes: Int,
    val startTimeout: Int,
    val startThreshold: Int,
    val stopTimeout: Int,
    val dlReferenceIpTp: List<String>,
    val dlReferenceHostTp: List<String>,
    val ulReferenceIpTp: List<String>,
    val ulReferenceHostTp: List<String>,
    val dlServiceIpTp: List<String>,
    val dlServiceHostTp: List<String>,
    val ulServiceIpTp: List<String>,
    val ulServiceHostTp: List<String>,
    val disabledTechnologies: List<String>,
  ) {

    /**
     * All sixteen fields take part. The eight target lists are compared in order, so a reordered
     * list makes two configs unequal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Bandwidth) return false

      if (activeAppTimeout != other.activeAppTimeout) return false
      if (inactiveAppTimeout != other.inactiveAppTimeout) return false
      if (startDelay != other.startDelay) return false
      if (ulMaxBytes != other.ulMaxBytes) return false
      if (startTimeout != other.startTimeout) return false
      if (startThreshold != other.startThreshold) return false
      if (stopTimeout != other.stopTimeout) return false
      if (dlReferenceIpTp != other.dlReferenceIpTp) return false
      if (dlReferenceHostTp != other.dlReferenceHostTp) return false
      if (ulReferenceIpTp != other.ulReferenceIpTp) return false
      if (ulReferenceHostTp != other.ulReferenceHostTp) return false
      if (dlServiceIpTp != other.dlServiceIpTp) return false
      if (dlServiceHostTp != other.dlServiceHostTp) return false
      if (ulServiceIpTp != other.ulServiceIpTp) return false
      if (ulServiceHostTp != other.ulServiceHostTp) return false
      if (disabledTechnologies != other.disabledTechnologies) return false

      return true
    }

    /**
     * Mirrors equals field by field. If a field is added to the class, it must be added to equals,
     * hashCode and toString together to keep equal objects hashing alike.
     */
    override fun hashCode(): Int {
      var result = activeAppTimeout.hashCode()
      result = 31 * result + inactiveAppTimeout.hashCode()
      result = 31 * result + startDelay.hashCode()
      result = 31 * result + ulMaxBytes.hashCode()
      result = 31 * result + startTimeout.hashCode()
      result = 31 * result + startThreshold.hashCode()
      result = 31 * result + stopTimeout.hashCode()
      result = 31 * result + dlReferenceIpTp.hashCode()
      result = 31 * result + dlReferenceHostTp.hashCode()
      result = 31 * result + ulReferenceIpTp.hashCode()
      result = 31 * result + ulReferenceHostTp.hashCode()
      result = 31 * result + dlServiceIpTp.hashCode()
      result = 31 * result + dlServiceHostTp.hashCode()
      result = 31 * result + ulServiceIpTp.hashCode()
      result = 31 * result + ulServiceHostTp.hashCode()
      result = 31 * result + disabledTechnologies.hashCode()
      return result
    }

    override fun toString(): String {
      return "Bandwidth(active_app_timeout=$activeAppTimeout, " +
          "inactive_app_timeout=$inactiveAppTimeout, " +
          "start_delay=$startDelay, " +
          "ul_max_bytes=$ulMaxBytes, " +
          "start_timeout=$startTimeout, " +
          "start_threshold=$startThreshold, " +
          "stop_timeout=$stopTimeout, " +
          "dl_reference_ip_tp=$dlReferenceIpTp, " +
          "dl_reference_host_tp=$dlReferenceHostTp, " +
          "ul_reference_ip_tp=$ulReferenceIpTp, " +
          "ul_reference_host_tp=$ulReferenceHostTp, " +
          "dl_service_ip_tp=$dlServiceIpTp, " +
          "dl_service_host_tp=$dlServiceHostTp, " +
          "ul_service_ip_tp=$ulServiceIpTp, " +
          "ul_service_host_tp=$ulServiceHostTp, " +
          "disabled_technologies=$disabledTechnologies)"
    }
  }

  /**
   * DNS test settings. stopTimeout is private, so outside code can't read it, yet it still affects
   * equality, hashing and the printed form.
   */
  class Dns(
    val activeAppTimeout: Long,
    val inactiveAppTimeout: Long,
    val stopAmount: Int,
    private val stopTimeout: Int,
    val referenceHostTp: List<String>,
    val referenceDnsIp: List<String>,
    val disabledTechnologies: List<String>,
  ) {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Dns) return false

      if (activeAppTimeout != other.activeAppTimeout) return false
      if (inactiveAppTimeout != other.inactiveAppTimeout) return false
      if (stopAmount != other.stopAmount) return false
      // The private stopTimeout still has to match, so two Dns objects that agree on every public
      // field can be unequal.
      if (stopTimeout != other.stopTimeout) return false
      if (referenceHostTp != other.referenceHostTp) return false
      if (referenceDnsIp != other.referenceDnsIp) return false
      if (disabledTechnologies != other.disabledTechnologies) return false

      return true
    }

    override fun hashCode(): Int {
      var result = activeAppTimeout.hashCode()
      result = 31 * result + inactiveAppTimeout.hashCode()
      result = 31 * result + stopAmount.hashCode()
      result = 31 * result + stopTimeout.hashCode()
      result = 31 * result + referenceHostTp.hashCode()
      result = 31 * result + referenceDnsIp.hashCode()
      result = 31 * result + disabledTechnologies.hashCode()
      return result
    }

    override fun toString(): String {
      return "Dns(active_app_timeout=$activeAppTimeout, " +
          "inactive_app_timeout=$inactiveAppTimeout, " +
          "stop_amount=$stopAmount, " +
          "stop_timeout=$stopTimeout, " +
          "reference_host_tp=$referenceHostTp, " +
          "reference_dns_ip=$referenceDnsIp, " +
          "disabled_technologies=$disabledTechnologies)"
    }
  }

  /**
   * Conditions that can trigger a test: VPN, connection technology, cell changes against a list of
   * cell ids, location changes against listed areas, and a private appMinimized flag. It also
   * holds how location updates are requested.
   */
  class Trigger(
    val minTriggerInterval: Long,
    val vpn: Boolean,
    val connectionTechnology: Boolean,
    val cell: Boolean,
    val cells: List<Long>,
    val location: Boolean,
    val locationStep: Int,
    val locations: List<LocationTriggerData?>,
    private val appMinimized: Boolean,
    val locationRequestMode: LocationRequestMode,
    val locationUpdateTimeout: Long,
    val locationUpdateMinDistance: Int,
  ) {
    /**
     * Compares all twelve fields, including the private appMinimized and the enum
     * locationRequestMode, which compares by identity.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Trigger) return false
      if (minTriggerInterval != other.minTriggerInterval) return false
      if (vpn != other.vpn) return false
      if (connectionTechnology != other.connectionTechnology) return false
      if (cell != other.cell) return false
      if (cells != other.cells) return false
      if (location != other.location) return false
      if (locationStep != other.locationStep) return false
      // Location entries may be null, and they compare through LocationTriggerData.equals, so two
      // lists with the same coordinates in the same order are equal.
      if (locations != other.locations) return false
      if (appMinimized != other.appMinimized) return false
      if (locationRequestMode != other.locationRequestMode) return false
      if (locationUpdateTimeout != other.locationUpdateTimeout) return false
      if (locationUpdateMinDistance != other.locationUpdateMinDistance) return false
      return true
    }

    /**
     * locationRequestMode contributes its identity hash, so a Trigger's hash can differ between
     * runs even for the same values.
     */
    override fun hashCode(): Int {
      var result = minTriggerInterval.hashCode()
      result = 31 * result + vpn.hashCode()
      result = 31 * result + connectionTechnology.hashCode()
      result = 31 * result + cell.hashCode()
      result = 31 * result + cells.hashCode()
      result = 31 * result + location.hashCode()
      result = 31 * result + locationStep.hashCode()
      result = 31 * result + locations.hashCode()
      result = 31 * result + appMinimized.hashCode()
      result = 31 * result + locationRequestMode.hashCode()
      result = 31 * result + locationUpdateTimeout.hashCode()
      result = 31 * result + locationUpdateMinDistance.hashCode()
      return result
    }

    override fun toString(): String {
      return "Trigger(min_trigger_interval=$minTriggerInterval, " +
          "vpn=$vpn, " +
          "connection_technology=$connectionTechnology, " +
          "cell=$cell, " +
          "cells=$cells, " +
          "location=$location, " +
          "location_step=$locationStep, " +
          "locations=$locations, " +
          "app_minimized=$appMinimized, " +
          "locationRequestMode=$locationRequestMode, " +
          "location_update_timeout=$locationUpdateTimeout, " +
          "location_update_min_distance=$locationUpdateMinDistance)"
    }
  }

  /**
   * Each mode carries a lowercase string id. PASSIVE maps to "passive" and ACTIVE to "active", and
   * the string form is kept next to the constant.
   */
  enum class LocationRequestMode(val id: String) {
    PASSIVE("passive"),
    ACTIVE("active")
  }

  /**
   * A circular area given by a centre (lat, lon) and an integer radius, used as a location
   * trigger.
   */
  class LocationTriggerData(
    val lat: Double,
    val lon: Double,
    val radius: Int,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LocationTriggerData) return false
      // compareTo is used in place of `==` for Double. It treats NaN as equal to NaN and 0.0 as
      // different from -0.0, which matches Double.hashCode, so equals and hashCode stay consistent
      // for these values.
      if (lat.compareTo(other.lat) != 0) return false
      if (lon.compareTo(other.lon) != 0) return false
      if (radius != other.radius) return false
      return true
    }

    /**
     * Double.hashCode is based on the bit pattern, so lat 0.0 and -0.0 hash differently, just as
     * equals treats them as different.
     */
    override fun hashCode(): Int {
      var result = lat.hashCode()
      result = 31 * result + lon.hashCode()
      result = 31 * result + radius.hashCode()
      return result
    }

    override fun toString(): String {
      return "LocationTriggerData(lat=$lat, lon=$lon, radius=$radius)"
    }
  }

  /**
   * Describes one test server, including its address, name, coordinates, throughput limit and
   * whether it is the default. Every field is private, so outside code only sees it through
   * equals, hashCode and toString.
   */
  class TestServerData(
    private val ip: String,
    private val host: String,
    private val name: String,
    private val lat: Double,
    private val lon: Double,
    private val maxThroughput: Int,
    private val defaultServer: Boolean,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is TestServerData) return false
      if (ip != other.ip) return false
      if (host != other.host) return false
      if (name != other.name) return false
      // Coordinates compare through compareTo for the same NaN and signed-zero handling as
      // LocationTriggerData.
      if (lat.compareTo(other.lat) != 0) return false
      if (lon.compareTo(other.lon) != 0) return false
      if (maxThroughput != other.maxThroughput) return false
      if (defaultServer != other.defaultServer) return false
      return true
    }

    override fun hashCode(): Int {
      var result = ip.hashCode()
      result = 31 * result + host.hashCode()
      result = 31 * result + name.hashCode()
      result = 31 * result + lat.hashCode()
      result = 31 * result + lon.hashCode()
      result = 31 * result + maxThroughput.hashCode()
      result = 31 * result + defaultServer.hashCode()
      return result
    }

    /**
     * The defaultServer field is printed under the key "default".
     */
    override fun toString(): String {
      return "TestServerData(ip=$ip, host=$host, name=$name, lat=$lat, lon=$lon, " +
          "maxThroughput=$maxThroughput, default=$defaultServer)"
    }
  }

  /**
   * Settings for choosing a test server. locationMethod is required, and the URL and the two stop
   * limits are optional, so a null here means the value was not given.
   */
  class TestServerSelectionConfiguration(
    private val locationMethod: LocationMethod,
    private val ipLocationUrl: String?,
    private val stopAmount: Int?,
    private val stopTimeoutMills: Int?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is TestServerSelectionConfiguration) return false
      if (locationMethod != other.locationMethod) return false
      // Nullable fields compare with `!=`, which is null-safe in Kotlin, so null equals null and
      // null never equals a value.
      if (ipLocationUrl != other.ipLocationUrl) return false
      if (stopAmount != other.stopAmount) return false
      if (stopTimeoutMills != other.stopTimeoutMills) return false
      return true
    }

    /**
     * locationMethod is an enum with an identity hash, so this result is not reproducible across
     * processes. Null optionals add 0.
     */
    override fun hashCode(): Int {
      var result = locationMethod.hashCode()
      result = 31 * result + (ipLocationUrl?.hashCode() ?: 0)
      result = 31 * result + (stopAmount?.hashCode() ?: 0)
      result = 31 * result + (stopTimeoutMills?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "TestServerSelectionConfiguration(locationMethod=$locationMethod, ipLocationUrl=$ipLocationUrl, " +
          "stopAmount=$stopAmount, stopTimeoutMills=$stopTimeoutMills)"
    }
  }

  /**
   * Selection strategies, each carrying a string value. IP_PING maps to "ping" and DISTANCE to
   * "distance".
   */
  enum class LocationMethod(val value: String) {
    IP_PING("ping"),
    DISTANCE("distance")
  }

  /**
   * Video test settings, with a start delay, stop timeout, disabled technologies, active and
   * inactive timeouts, and the list of reference videos. All fields are private.
   */
  class VideoUx(
    private val startDelay: Int,
    private val stopTimeout: Int,
    private val disabledTechnologies: List<String>,
    private val activeAppTimeout: Long,
    private val inactiveAppTimeout: Long,
    private val videoReferences: List<VideoReference>,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VideoUx) return false
      if (startDelay != other.startDelay) return false
      if (stopTimeout != other.stopTimeout) return false
      if (disabledTechnologies != other.disabledTechnologies) return false
      if (activeAppTimeout != other.activeAppTimeout) return false
      if (inactiveAppTimeout != other.inactiveAppTimeout) return false
      // Reference videos compare element by element through VideoReference.equals, so the order of
      // the list matters.
      if (videoReferences != other.videoReferences) return false

      return true
    }

    override fun hashCode(): Int {
      var result = startDelay.hashCode()
      result = 31 * result + stopTimeout.hashCode()
      result = 31 * result + disabledTechnologies.hashCode()
      result = 31 * result + activeAppTimeout.hashCode()
      result = 31 * result + inactiveAppTimeout.hashCode()
      result = 31 * result + videoReferences.hashCode()
      return result
    }

    override fun toString(): String {
      return "VideoUx(startDelay=$startDelay, " +
          "stopTimeout=$stopTimeout, " +
          "disabledTechnologies=$disabledTechnologies, " +
          "activeAppTimeout=$activeAppTimeout, " +
          "inactiveAppTimeout=$inactiveAppTimeout, " +
          "videoReferences=$videoReferences)"
    }
  }

  /**
   * One reference video with name, description, url and quality, all required strings that are
   * compared exactly and are case-sensitive.
   */
  class VideoReference(
    private val name: String,
    private val description: String,
    private val url: String,
    private val quality: String,
  ) {

    /**
     * Two references are equal only when all four strings match.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VideoReference) return false
      if (name != other.name) return false
      if (description != other.description) return false
      if (url != other.url) return false
      if (quality != other.quality) return false
      return true
    }

    override fun hashCode(): Int {
      var result = name.hashCode()
      result = 31 * result + description.hashCode()
      result = 31 * result + url.hashCode()
      result = 31 * result + quality.hashCode()
      return result
    }

    override fun toString(): String {
      return "VideoReference(name=$name, description=$description, " +
          "url=$url, quality=$quality)"
    }
  }

  /**
   * Holds two interval values, media and api. The root config always has one, because its field is
   * non-null.
   */
  class Heartbeat(val media: Long, val api: Long) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Heartbeat) return false
      if (media != other.media) return false
      if (api != other.api) return false
      return true
    }

    override fun hashCode(): Int {
      // Worked example: media = 1 and api = 2 hash to 1 and 2, so the result is 31*1 + 2 = 33.
      var result = media.hashCode()
      result = 31 * result + api.hashCode()
      return result
    }

    override fun toString(): String {
      return "Heartbeat(media=$media, api=$api)"
    }
  }

  companion object {
    /**
     * A single object created once with the class and shared by all instances, since it lives in
     * the companion rather than in each config.
     */
    val lock = Any()
  }
}
