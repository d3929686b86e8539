package stationdelegates

import androidx.lifecycle.LifecycleOwner
import app.binding.StreamItemBinding
import app.stream2.FreeStationBrowser
import app.stream2.LockedStationBrowser
import app.stream2.PlayerItemViewModel
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import items.Station2
import solnoto.fm.ui.stations.stream.StationsPresenter

/**
 * Free stream stations of the stations list (item_stream_station): taps go to the presenter.
 */
object FavoriteStationsSource {

    @JvmStatic
    fun createDelegate(presenter: StationsPresenter, viewLifecycleOwner: LifecycleOwner): AdapterDelegate<List<Station2>> =
        adapterDelegateViewBinding<FreeStationBrowser, Station2, StreamItemBinding>(
            { inflater, parent -> StreamItemBinding.inflate(inflater, parent, false) },
            // The paid entries are free ones too; their own delegates draw them.
            { item, _, _ -> item is FreeStationBrowser && item !is LockedStationBrowser && item !is PlayerItemViewModel }
        ) {
            bind {
                // The view's owner, so LiveData in the layout stops with the fragment's view.
                binding.lifecycleOwner = viewLifecycleOwner
                binding.setStreamStatus(item)
                binding.setStreamViewModel(presenter)
                binding.executePendingBindings()
            }
        }
}
