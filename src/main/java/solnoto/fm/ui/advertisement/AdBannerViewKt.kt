/*
 * Extension that forwards to the view's own onAdsDisabled callback.
 */
package solnoto.fm.ui.advertisement

fun AdBannerView.notifyAdsDisabled() {
    onAdsDisabled()
}
