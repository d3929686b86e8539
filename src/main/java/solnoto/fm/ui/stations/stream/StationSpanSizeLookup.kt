/*
 * Gives a GridLayoutManager the span width of each position, reading the item through the supplied
 * lookup and asking the wide-screen check again on every call.
 */
package solnoto.fm.ui.stations.stream

import androidx.recyclerview.widget.GridLayoutManager
import items.Station2
import items.TitleItem
import plan.PlanState
import solnoto.fm.ui.greetingcards.GreetingCardItem

class StationSpanSizeLookup(
    private val isWideScreen: () -> Boolean,
    private val getItemAt: (Int) -> Station2,
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // On wide screens every position gets one span, and the item lookup is skipped.
        if (isWideScreen()) {
            return 1
        }

        val station = getItemAt(position)

        // Greeting cards, titles and plan items take two spans
        return when (station) {
            is GreetingCardItem -> 2
            is TitleItem -> 2
            is PlanState -> 2
            else -> 1
        }
    }
}
