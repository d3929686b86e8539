package stationdelegates

import androidx.lifecycle.LifecycleOwner
import app.binding.StreamItemBinding
import app.stream2.PlayerItemViewModel
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import items.Station2
import solnoto.fm.ui.stations.stream.StationsPresenter

/**
 * Promoted paid stream stations of the stations list, drawn with the stream station card
 * (item_stream_station): taps go to the presenter.
 */
object SuggestedStationsSource {

    @JvmStatic
    fun createDelegate(presenter: StationsPresenter, viewLifecycleOwner: LifecycleOwner): AdapterDelegate<List<Station2>> =
        adapterDelegateViewBinding<PlayerItemViewModel, Station2, StreamItemBinding>(
            { inflater, parent -> StationBindings.inflateStationCard(inflater, parent) }
        ) {
            bind {
                binding.lifecycleOwner = viewLifecycleOwner
                binding.setStreamStatus(item)
                binding.setStreamViewModel(presenter)
                binding.executePendingBindings()
            }
        }
}
