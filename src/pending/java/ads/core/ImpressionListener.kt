/*
 * Declares the callbacks for one ad impression's lifecycle, each keyed by a nullable impression
 * id.
 */
package ads.core

import errors.AdError.RenderError
import errors.AdError.ShowError2

interface ImpressionListener {
    fun onImpressionStarted(impressionId: String?)
    fun onAdLoaded(impressionId: String?)
    fun onRenderFailed(impressionId: String?, url: String?, error: RenderError)
    fun onShowFailed(impressionId: String?, error: ShowError2)
    fun onAdShown(impressionId: String?)
    fun onAdClicked(impressionId: String?)
    fun onAdClosed(impressionId: String?)
    /**
     * Reports the reward as an Int alongside the impression id.
     */
    fun onRewardGranted(impressionId: String?, reward: Int)
}
