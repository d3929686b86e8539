/*
 * Reports premium as enabled exactly when the remote config's isLoggerEnabled() returns true.
 */
package analytics

import remoteconfig.RemoteConfig

class RemoteConfigPremiumChecker(
    private val remoteConfigDataSource: RemoteConfig,
) {

    fun isPremiumEnabled(): Boolean {
        return remoteConfigDataSource.isLoggerEnabled()
    }
}
