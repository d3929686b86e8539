/*
 * Maps pager positions to onboarding fragments, with the page count set by the caller. Positions 0
 * to 2 get fixed fragments and any higher position gets the subscription fragment, so a count of
 * three never creates it.
 */
package solnoto.fm.ui.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class OnBoardingPagerAdapter(fragmentActivity: FragmentActivity, private val pagesCount: Int) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return pagesCount
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> OnboardingFragment()
            1 -> ArtistsFragment()
            2 -> ProgressFragment()
            else -> OnBoardingSubscriptionFragment()
        }
    }
}
