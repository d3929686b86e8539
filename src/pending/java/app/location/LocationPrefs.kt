/*
 * Reads and writes the last location timestamp as a long under a fixed store name and key.
 */
package app.location

class LocationPrefs(private val _prefs: x8.a_2) : t9.a_2 {

    /**
     * Returns the saved time or a fixed negative default; the !! throws if _prefs yields null.
     */
    override fun getLastLocationTime(): Long {
        return _prefs.getLong(
            "OneSignal",
            "OS_LAST_LOCATION_TIME",
            -600_000L
        )!!
    }

    override fun setLastLocationTime(time: Long) {
        _prefs.saveLong(
            "OneSignal",
            "OS_LAST_LOCATION_TIME",
            time
        )
    }
}
