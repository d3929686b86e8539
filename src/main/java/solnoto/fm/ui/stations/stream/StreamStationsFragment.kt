/*
 * Shows two pages in a ViewPager2 with linked tabs: position 0 gets the moods title and every
 * other position gets the discover title. onCreate builds one tab listener, onStart attaches it
 * and onStop removes it. onViewCreated has already assigned viewPager and tabLayout by the time
 * onStart reads them. Selecting a tab recolors its text, hides its icon and records through the
 * stream stations module whether position 1 is active. The view model's favoriteFlag reveals the
 * second tab's icon.
 */
package solnoto.fm.ui.stations.stream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ct.AppContainer
import ct.ViewUtils
import solnoto.fm.R

/**
 * Stream stations fragment.
 */
class StreamStationsFragment : Fragment() {
    // Tabs variables.
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    /**
     * Kept as a field so onStop removes the same instance onStart added; a new object each time
     * would let listeners pile up across restarts.
     */
    private lateinit var tabSelectListener: TabLayout.OnTabSelectedListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tabbed_stations, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabSelectListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) =
                onTabSelectedHandled(tab)

            override fun onTabReselected(tab: TabLayout.Tab) =
                Unit

            override fun onTabUnselected(tab: TabLayout.Tab) =
                onTabUnselectedHandled(tab)

        }
    }

    override fun onStart() {
        super.onStart()
        // onViewCreated has finished before this runs, so any tab selection made there does not
        // reach onTabSelectedHandled or storeSecondTabSetting.
        tabLayout.addOnTabSelectedListener(tabSelectListener)
    }


    override fun onStop() {
        tabLayout.removeOnTabSelectedListener(tabSelectListener)
        super.onStop()
    }

    /**
     * Created lazily with a factory that needs a context, and first read in onViewCreated once the
     * fragment is attached.
     */
    private val viewModel: FirstFavoriteViewModel by viewModels { TracksViewModelFactory(requireContext()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initializing ViewPager.
        viewPager = view.findViewById(R.id.view_pager)
        viewPager.adapter = StreamPagerAdapter(this)
        // Initializing Tabs.
        tabLayout = view.findViewById(R.id.tabs)
        // attach() relies on the adapter set above and calls configureTab for each position the
        // adapter reports.
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> configureTab(tab, position) }.attach()
        // Observing second tab icon state.
        viewModel.favoriteFlag
            .observe(viewLifecycleOwner, FunctionObserver(::updateSecondTabIcon))

        // With no favorites and arguments holding page = 1, the second term makes this true; with
        // null arguments only the favorites check can.
        if (shouldSelectSecondPage()) {
            selectSecondTab()
        }
    }

    private fun isPremiumUser(): Boolean {
        return AppContainer.from(requireContext()).streamStationsModule().getHasFavoritesChecker().hasFavorites()
    }

    private fun isSecondPageRequested(): Boolean {
        // Null arguments give null == 1, which is false, and a missing key yields the default 0,
        // so only an explicit 1 requests the second page.
        return arguments?.getInt("page", 0) == 1
    }

    private fun shouldSelectSecondPage(): Boolean {
        return isPremiumUser() || isSecondPageRequested()
    }

    private fun selectSecondTab() {
        // setScrollPosition moves only the indicator; setting currentItem changes the page, and
        // the mediator keeps the tab selection in step.
        tabLayout.setScrollPosition(1, 0f, true)
        viewPager.currentItem = 1
    }

    /**
     * Configures tab titles.
     */
    private fun configureTab(
        tab: TabLayout.Tab,
        position: Int
    ) {
        tab.text = getTabTitle(position)
    }

    /**
     * Returns the title of the tab at the given position.
     */
    private fun getTabTitle(position: Int): CharSequence {
        return if (position == 0) {
            getString(R.string.tracks_ui_tabs_moods)
        } else {
            // This inner return leaves the function directly, so any position other than 0 gets
            // the discover title.
            return getString(R.string.stream_ui_discover)
        }
    }

    /**
     * Handles tab selection.
     */
    private fun onTabSelectedHandled(tab: TabLayout.Tab) {
        // Selecting position 1 calls setSyncEnabled(true); selecting position 0 calls
        // setSyncEnabled(false).
        storeSecondTabSetting(tab.position)
        // configureTab sets only text, so customView can be null; the safe calls in the helpers
        // then make them do nothing.
        val customView = tab.customView
        setTabTextColor(customView, ContextCompat.getColor(requireContext(), R.color.colorAccent))
        clearTabIcon(customView)
    }

    /**
     * Handles tab unselection.
     */
    private fun onTabUnselectedHandled(tab: TabLayout.Tab) {
        setTabTextColor(
            tab.customView, ContextCompat.getColor(requireContext(), R.color.statEditTextText)
        )
    }

    /**
     * Stores second tab setting.
     */
    private fun storeSecondTabSetting(currentPosition: Int) = AppContainer.from(requireContext())
        .streamStationsModule()
        .getSyncToggler()
        .setSyncEnabled(currentPosition == 1)

    /**
     * Updates second tab icon view visibility.
     */
    private fun updateSecondTabIcon(isPurchasesInfoObserving: Boolean) {
        // Shows the icon each time favoriteFlag emits; nothing happens if tab 1, its custom view
        // or the image is absent, and selecting the tab hides it again.
        tabLayout.getTabAt(1)?.customView?.findViewById<ImageView>(R.id.image_view)?.let { ViewUtils.makeVisible(it) }
    }

    /**
     * Clears the icon in the tab header.
     */
    private fun clearTabIcon(tabView: View?) {

        tabView?.findViewById<ImageView>(R.id.image_view)?.let { ViewUtils.makeGone(it) }

    }

    /**
     * Changes color of tab's text view.
     */
    private fun setTabTextColor(tabView: View?, @ColorInt color: Int) {
        // Targets the standard text1 id inside the tab's custom view.
        tabView?.findViewById<TextView>(android.R.id.text1)?.setTextColor(color)

    }
}
