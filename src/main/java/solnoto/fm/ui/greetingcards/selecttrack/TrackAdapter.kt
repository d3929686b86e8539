/*
 * Binds Track2 items into the rows of the track selection list. ListAdapter works out list changes
 * with TrackDiffCallback. It matches items by id, then compares them with equals to decide whether
 * a matched row needs rebinding. Every row gets the same SelectTrackViewModel plus its own track.
 */
package solnoto.fm.ui.greetingcards.selecttrack

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.GreetingCardItemBinding
import greetingcard.Track2

class TrackAdapter(
    private val tracksViewModel: SelectTrackViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<Track2, TrackAdapter.TrackViewHolder>(TrackAdapter.TrackDiffCallback()) {

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        holder.bind(getItem(position), tracksViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val binding =
            GreetingCardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Without a lifecycle owner, LiveData expressions in the row layout would not update after
        // the first bind.
        binding.lifecycleOwner = lifecycleOwner
        return TrackViewHolder(binding)
    }

    class TrackViewHolder(private val binding: GreetingCardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(track: Track2, tracksViewModel: SelectTrackViewModel) {
            binding.setTrackViewModel(tracksViewModel)
            binding.setCardViewModel(track)
            binding.setResources(itemView.context.resources)
            // Clips the cover image to its view's outline instead of drawing past it.
            binding.imageCover.clipToOutline = true
            // Applies the bindings immediately rather than on the next frame, so a recycled row
            // never briefly shows the previous track.
            binding.executePendingBindings()
        }
    }

    class TrackDiffCallback : DiffUtil.ItemCallback<Track2>() {

        override fun areItemsTheSame(oldItem: Track2, newItem: Track2): Boolean {
            // A matching id keeps the same row even if other fields changed; areContentsTheSame
            // then decides whether it is rebound.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Track2, newItem: Track2): Boolean {
            return oldItem == newItem
        }
    }
}
