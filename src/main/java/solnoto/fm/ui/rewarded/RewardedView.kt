/*
 * Callbacks a presenter uses to drive the rewarded video screen, plus access to its host activity.
 */
package solnoto.fm.ui.rewarded

import androidx.fragment.app.FragmentActivity

interface RewardedView {

    fun showFirstVideoProgress()

    fun showSecondVideoProgress()

    fun showRewardGranted()

    fun openPlayer(stationId: Int)

    fun close()

    fun showPremiumDialog()

    fun getActivity(): FragmentActivity?

}
