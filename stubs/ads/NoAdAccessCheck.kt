// Stand-in for the ad SDK's access gate (ads are not rebuilt): no ad placement is ever available.
package ads

import ads.access.AccessCheck

class NoAdAccessCheck : AccessCheck {

    override fun isAvailable(): Boolean = false
}
