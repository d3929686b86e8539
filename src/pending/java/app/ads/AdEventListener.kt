/*
 * Callbacks for an ad's lifecycle events, each receiving the ad, with an extra payload for
 * failures, broken creatives or privacy sheets; contravariance lets a listener of a supertype
 * handle subtypes.
 */
package app.ads

import adsdk.PlayerListenerFactory
import adsdk.PrivacySheetParams
import adsdk.Session

interface AdEventListener<in Ad : Any> {

    fun onAdStarted(ad: Ad)

    fun onAdCompleted(ad: Ad)

    fun onAdClicked(ad: Ad)

    fun onAdClosed(ad: Ad)

    fun onAdFailedToLoad(ad: Ad, error: Session)

    fun onAdFailedToShow(ad: Ad, error: Session)

    fun onBrokenCreative(ad: Ad, brokenCreativeEvent: PlayerListenerFactory)

    fun onAdOpened(ad: Ad)

    fun onAdExpired(ad: Ad)

    fun onPrivacySheet(ad: Ad, privacySheetParams: PrivacySheetParams)

    fun onAdLoaded(ad: Ad)
}
