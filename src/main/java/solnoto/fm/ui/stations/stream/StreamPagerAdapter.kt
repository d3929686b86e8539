/*
 * Feeds a ViewPager2 two fragment pages: position 0 builds StreamStationsFragment2, and any other
 * position builds StreamStationsFragment3.
 */
package solnoto.fm.ui.stations.stream

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class StreamPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) StreamStationsFragment2() else StreamStationsFragment3()
    }
}
