/*
 * Stores configuration strings and their freshness data in SharedPreferences: one shared service
 * config, per-service config entries, and one bandwidth timestamp/ttl pair. Per-service keys are a
 * fixed prefix followed by svcId, so each service gets its own config, save time and ttl. An entry
 * counts as fresh only after its timestamp has been saved, because saving a ttl alone still leaves
 * it expired. Every write uses apply(), which returns before the data reaches disk.
 */
package vigo.sdk.transporttest

import android.content.SharedPreferences

internal class ConfigStore(private val sharedPreferences: SharedPreferences) {
    private companion object {
        const val DEFAULT_CONFIG_KEY = "DEFAULT_CONFIG_KEY"
        const val DEFAULT_CONFIG_TTL_KEY = "DEFAULT_CONFIG_TTL_KEY"
        const val DEFAULT_TTL_VALUE_KEY = "DEFAULT_TTL_VALUE_KEY"

        const val BANDWIDTH_CONFIG_TTL_KEY = "BANDWIDTH_CONFIG_TTL_KEY"
        const val BANDWIDTH_TTL_VALUE_KEY = "BANDWIDTH_TTL_VALUE_KEY"

        const val SERVICE_CONFIG_KEY = "SERVICE_CONFIG_KEY"
    }

    fun getServiceConfig(): String? = sharedPreferences.getString(SERVICE_CONFIG_KEY, null)

    /**
     * Expired when no timestamp was ever saved (0) or when save time plus ttl is before now. For
     * example, saved at 1,000,000 with ttl 60,000, it expires once the clock passes 1,060,000.
     * With no ttl saved, the ttl reads as 0, so the entry expires right after saving.
     */
    fun isConfigExpired(svcId: String): Boolean {
        val configTs = sharedPreferences.getLong("$DEFAULT_CONFIG_TTL_KEY$svcId", 0)
        val requiredTtl = sharedPreferences.getLong("$DEFAULT_TTL_VALUE_KEY$svcId", 0)
        return configTs == 0L || (configTs + requiredTtl < System.currentTimeMillis())
    }

    /**
     * Same rule as isConfigExpired, but it uses the single bandwidth keys, which are shared by all
     * services.
     */
    fun isBandwidthConfigExpired(): Boolean {
        val configTs = sharedPreferences.getLong(BANDWIDTH_CONFIG_TTL_KEY, 0)
        val requiredTtl = sharedPreferences.getLong(BANDWIDTH_TTL_VALUE_KEY, 0)
        return configTs == 0L || (configTs + requiredTtl < System.currentTimeMillis())
    }


    fun saveConfig(svcId: String, config: String) {
        sharedPreferences.edit().putString("$DEFAULT_CONFIG_KEY$svcId", config).apply()
    }

    /**
     * Stores wall-clock milliseconds, so a change to the device clock moves the expiry point.
     */
    fun saveConfigTimestamp(svcId: String) {
        sharedPreferences.edit().putLong("$DEFAULT_CONFIG_TTL_KEY$svcId", System.currentTimeMillis()).apply()
    }

    fun saveConfigTtl(svcId: String, ttlMills: Long) {
        sharedPreferences.edit().putLong("$DEFAULT_TTL_VALUE_KEY$svcId", ttlMills).apply()
    }

    fun saveServiceConfig(config: String) {
        sharedPreferences.edit().putString(SERVICE_CONFIG_KEY, config).apply()
    }

    fun saveBandwidthConfigTimestamp() {
        sharedPreferences.edit().putLong(BANDWIDTH_CONFIG_TTL_KEY, System.currentTimeMillis()).apply()
    }

    fun saveBandwidthConfigTtl(ttlMills: Long) {
        sharedPreferences.edit().putLong(BANDWIDTH_TTL_VALUE_KEY, ttlMills).apply()
    }

    /** Drops the stored service config with its timestamp and ttl. */
    fun clearBandwidthConfig() {
        // Afterwards getServiceConfig returns null and isBandwidthConfigExpired returns true until
        // new values are saved.
        sharedPreferences.edit().remove(SERVICE_CONFIG_KEY).remove(BANDWIDTH_CONFIG_TTL_KEY)
            .remove(BANDWIDTH_TTL_VALUE_KEY).apply()
    }


}
