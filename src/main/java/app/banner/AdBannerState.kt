/*
 * Contract for anything that supplies a banner View for display.
 */
package app.banner

import android.view.View

interface AdBannerState {
    val bannerView: View
}
