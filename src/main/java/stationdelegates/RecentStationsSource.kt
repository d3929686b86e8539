package stationdelegates

import androidx.lifecycle.LifecycleOwner
import app.binding.StreamItemBinding
import app.stream2.LockedStationBrowser
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import items.Station2
import solnoto.fm.ui.stations.stream.StationsPresenter

/**
 * Paid stream stations of the stations list that stay locked until the subscription covers them,
 * drawn with the stream station card (item_stream_station): taps go to the presenter.
 */
object RecentStationsSource {

    @JvmStatic
    fun createDelegate(presenter: StationsPresenter, viewLifecycleOwner: LifecycleOwner): AdapterDelegate<List<Station2>> =
        adapterDelegateViewBinding<LockedStationBrowser, Station2, StreamItemBinding>(
            { inflater, parent -> StreamItemBinding.inflate(inflater, parent, false) }
        ) {
            bind {
                binding.lifecycleOwner = viewLifecycleOwner
                binding.setStreamStatus(item)
                binding.setStreamViewModel(presenter)
                binding.executePendingBindings()
            }
        }
}
