/*
 * Reports whether the logger is enabled, as remote config says.
 */
package analytics4

import app.remoteconfig.AppConfig

internal class FeatureFlags(
    private val remoteConfigDataSource: AppConfig
) {
    fun isEnabled(): Boolean = remoteConfigDataSource.isLoggerEnabled()
}
