/*
 * Holds a station name string as a TitleItem list entry.
 */
package solnoto.fm.ui.stations.stream

import items.TitleItem

class StationName(val name: String) : TitleItem
