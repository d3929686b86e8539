/*
 * Shows IconViewModel items as IconBinding rows through a ListAdapter. The adapter diffs each
 * submitted list with StationDiffCallback and updates only the rows that changed. getStation and
 * getPosition read the list currently displayed, so their results reflect the last list the diff
 * applied.
 */
package app.stations.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconBinding
import app.station2.IconViewModel

class StationAdapter :
    ListAdapter<IconViewModel, StationAdapter.StationViewHolder>(StationDiffCallback()) {

    fun getStation(position: Int): IconViewModel = getItem(position)

    override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return StationViewHolder(IconBinding.inflate(inflater, parent, false))
    }

    class StationViewHolder(private val binding: IconBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(stationBrowser: IconViewModel) {
            // Clipping crops the icon to its background outline. It is set on every bind because
            // holders are reused.
            binding.icon.clipToOutline = true
            binding.setViewModel(stationBrowser)
            // Applies the new view model at once, so a recycled row does not show the previous
            // station until the next frame.
            binding.executePendingBindings()
        }

    }

    /**
     * Scans currentList in order and returns the first item whose id matches, so a repeated id
     * resolves to its earliest position. Returns -1 when nothing matches, including when the list
     * is empty.
     */
    fun getPosition(stationId: Int): Int {

        for ((position, stationViewModel) in currentList.withIndex()) {
            if (stationViewModel.id == stationId) {
                return position
            }
        }


        return -1
    }

    class StationDiffCallback : DiffUtil.ItemCallback<IconViewModel>() {
        override fun areItemsTheSame(oldItem: IconViewModel, newItem: IconViewModel): Boolean {
            // Identity depends on the id alone, so an item keeping its id is treated as the same
            // row, moved or updated, rather than removed and inserted.
            return oldItem.id == newItem.id
        }

        /**
         * Contents are compared by equality, so a station whose other fields change but keeps its
         * id is rebound by the diff.
         */
        override fun areContentsTheSame(oldItem: IconViewModel, newItem: IconViewModel): Boolean {
            return oldItem == newItem
        }
    }


}
