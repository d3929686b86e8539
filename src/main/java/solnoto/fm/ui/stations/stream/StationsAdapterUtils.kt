/*
 * Removes the station at a position from a StationsListAdapter, but commits the shortened list and
 * the removal notification only when that station is an instance of the given class.
 */
package solnoto.fm.ui.stations.stream

import adapters.StationsListAdapter
import items.Station2

fun removeItem(adapter: StationsListAdapter<List<Station2>>, position: Int, clazz: Class<*>) {
    removeItemInternal<Any>(adapter, position, clazz)
}

private fun <T> removeItemInternal(adapter: StationsListAdapter<List<Station2>>, position: Int, clazz: Class<out T>) {
    val list: MutableList<Station2> = adapter.items.toMutableList()
    val item: Station2 = list.removeAt(position)
    if (clazz.isInstance(item)) {
        adapter.items = list
        adapter.notifyItemRemoved(position)
    }
}
