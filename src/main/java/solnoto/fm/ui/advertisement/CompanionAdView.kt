/*
 * Receives the companion view of a banner-type ad and is told when it closes.
 */
package solnoto.fm.ui.advertisement

import android.view.ViewGroup

interface CompanionAdView {
    fun showCompanion(companionView: ViewGroup)
    fun onCompanionClosed()
}
