package stationdelegates

import app.binding.StationStreamBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import items.Station2
import solnoto.fm.ui.stations.stream.StationName

/**
 * Title rows of the stations list (item_station_header).
 */
object StationsInteractor {

    @JvmStatic
    fun createDelegate(): AdapterDelegate<List<Station2>> =
        adapterDelegateViewBinding<StationName, Station2, StationStreamBinding>(
            { inflater, parent -> StationStreamBinding.inflate(inflater, parent, false) }
        ) {
            bind {
                binding.setViewModel(item)
                binding.executePendingBindings()
            }
        }
}
