package stationdelegates

import androidx.lifecycle.LifecycleOwner
import app.binding.AbstractStreamItemBinding
import app.stream2.PlayerItemViewModel
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import items.Station2
import solnoto.fm.ui.stations.stream.StationsPresenter

/**
 * Promoted paid stream stations of the stations list, drawn with the paid station card
 * (item_payed_stream_station): taps go to the presenter.
 */
object SuggestedStationsSource {

    @JvmStatic
    fun createDelegate(presenter: StationsPresenter, viewLifecycleOwner: LifecycleOwner): AdapterDelegate<List<Station2>> =
        adapterDelegateViewBinding<PlayerItemViewModel, Station2, AbstractStreamItemBinding>(
            { inflater, parent -> AbstractStreamItemBinding.inflate(inflater, parent, false) }
        ) {
            bind {
                binding.lifecycleOwner = viewLifecycleOwner
                binding.setItem(item)
                binding.setListener(presenter)
                binding.executePendingBindings()
            }
        }
}
