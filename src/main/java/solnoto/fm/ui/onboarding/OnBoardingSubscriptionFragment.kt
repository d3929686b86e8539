/*
 * Subscription screen for onboarding, reusing the base subscription fragment's behavior.
 */
package solnoto.fm.ui.onboarding

import androidx.fragment.app.activityViewModels
import solnoto.fm.ui.subscription.BaseSubscriptionFragment

class OnBoardingSubscriptionFragment : BaseSubscriptionFragment() {

    /**
     * Scoped to the host activity, so its state outlives this fragment.
     */
    override val viewModel by activityViewModels<OnboardingViewModel>()
}
