package stationdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.StationStreamBinding
import app.binding.StreamCardBindingImpl
import app.binding.StreamCardItemBindingImpl
import app.binding.StreamItemBinding
import app.binding.StreamItemBinding2
import app.binding.StreamTitleAltBinding
import app.binding.StreamTitleBinding
import solnoto.fm.R

/**
 * The bindings of the stations list's rows, made with their constructors for the layout variant
 * that was inflated, as the data-binding mapper (which waits in src/pending) would make them.
 */
internal object StationBindings {

    fun inflateStationCard(inflater: LayoutInflater, parent: ViewGroup): StreamItemBinding {
        val root = inflater.inflate(R.layout.item_stream_station, parent, false)
        return when (root.tag) {
            "layout-land/item_stream_station_0" -> StreamItemBinding2(null, root)
            "layout-sw600dp/item_stream_station_0" -> StreamCardItemBindingImpl(null, root)
            else -> StreamCardBindingImpl(null, root)
        }
    }

    fun inflateTitle(inflater: LayoutInflater, parent: ViewGroup): StationStreamBinding {
        val root = inflater.inflate(R.layout.item_station_header, parent, false)
        return when (root.tag) {
            "layout-land/item_station_header_0" -> StreamTitleAltBinding(null, root)
            else -> StreamTitleBinding(null, root)
        }
    }
}
