package solnoto.fm.ui.recentlytracks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.TrackItemBinding
import track.Track2

class TracksAdapter(private val tracksViewModel: TracksViewModel, private val lifecycleOwner: LifecycleOwner) : ListAdapter<Track2, TracksAdapter.TrackViewHolder>(DIFF_CALLBACK) {

    companion object {

        /**
         * Both checks use equals, so an edited track counts as a removal plus an insertion rather
         * than an in-place change.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Track2>() {
            override fun areItemsTheSame(oldItem: Track2, newItem: Track2): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Track2, newItem: Track2): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = getItem(position)
        holder.bind(track, tracksViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val binding = TrackItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Lets LiveData bound in the row layout update the row while the owner is active.
        binding.lifecycleOwner = lifecycleOwner
        return TrackViewHolder(binding)
    }

    class TrackViewHolder(private val binding: TrackItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(track: Track2, tracksViewModel: TracksViewModel) {
            binding.setViewModel(tracksViewModel)
            binding.setTrack(track)
            binding.setResources(itemView.context.resources)
            binding.image.apply {
                // Clips the image to its outline, so drawing stays within that shape.
                clipToOutline = true
            }
            // Applies the bindings now rather than on the next frame, so a recycled row never
            // shows stale data when measured.
            binding.executePendingBindings()
        }
    }
}
