package app.stations.ui

import androidx.viewpager2.widget.ViewPager2

/**
 * Wraps a ViewPager2 around its ends: a drag that comes to rest on the first or last page is sent
 * to the opposite end.
 */
open class LoopingPageCallback(
    private val mViewPager: ViewPager2,
    private val onPageSelected: () -> Unit
) : ViewPager2.OnPageChangeCallback() {

    private var selectedPage = 0
    private var scrollState = 0
    private var pendingSelection = false


    private fun handleScrollState(state: Int) {

        // A drag that ends idle without settling means the user pushed against an edge, so a wrap
        // is attempted.
        if (state == ViewPager2.SCROLL_STATE_IDLE && scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
            wrapWhenIdle()
        }

        if (state == ViewPager2.SCROLL_STATE_SETTLING && scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
            // Only drag-started settles set this, so programmatic page changes never report a
            // selection.
            pendingSelection = true
        }
    }

    private fun wrapAround() {

        // Throws if the pager has no adapter; with a single item both branches match and the
        // first, position 0, wins.
        val adapter = mViewPager.adapter!!
        val lastPage = adapter.itemCount - 1


        // Dragging past either end jumps to the opposite end of the pager
        when (selectedPage) {

            0 -> mViewPager.setCurrentItem(lastPage, true)


            lastPage -> mViewPager.setCurrentItem(0, true)
        }
    }


    private fun wrapWhenIdle() {

        // Reads the previous state, because onPageScrollStateChanged stores the new state only
        // after this runs.
        val idle = scrollState != ViewPager2.SCROLL_STATE_SETTLING

        if (idle) {
            wrapAround()
        }
    }


    override fun onPageScrollStateChanged(state: Int) {
        handleScrollState(state)
        // Must follow handleScrollState, which compares the incoming state against the previous
        // one.
        scrollState = state
    }

    override fun onPageSelected(position: Int) {

        // Only a selection that follows a drag fires the callback; every selection, one made in
        // code too, is kept, so the next drag past an end wraps from the page shown.
        selectedPage = position
        if (pendingSelection) {
            onPageSelected.invoke()
            pendingSelection = false
        }
    }
}
