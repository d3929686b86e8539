// Stand-in for the ad SDK's disable-ads offer (ads are not rebuilt): no disable-ads dialog is ever needed.
package ads

import solnoto.net.adtwister.AdAvailability

class NoDisableAdsDialog : AdAvailability {

    override fun isAvailable(): Boolean = false
}
