/*
 * Renders each BannerImage as a row that data binding connects to both the track and the shared
 * RecentTracksViewModel. Each list submitted to ListAdapter is diffed off the main thread with
 * DIFF_CALLBACK. Changed positions are then bound through TrackViewHolder.bind.
 */
package solnoto.fm.ui.recentlytracks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecentTracksHeaderBinding
import tracks.BannerImage

class TracksAdapter(private val tracksViewModel: RecentTracksViewModel, private val lifecycleOwner: LifecycleOwner) : ListAdapter<BannerImage, TracksAdapter.TrackViewHolder>(DIFF_CALLBACK) {

    companion object {

        /**
         * Both checks use equals. A track whose fields change therefore counts as a different item
         * and is removed and inserted, not updated in place.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BannerImage>() {
            override fun areItemsTheSame(oldItem: BannerImage, newItem: BannerImage): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: BannerImage, newItem: BannerImage): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = getItem(position)
        holder.bind(track, tracksViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val binding: RecentTracksHeaderBinding = RecentTracksHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Without a lifecycle owner, LiveData in the row's binding expressions would not update
        // the views.
        binding.lifecycleOwner = lifecycleOwner
        return TrackViewHolder(binding)
    }

    class TrackViewHolder(private val binding: RecentTracksHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(track: BannerImage, tracksViewModel: RecentTracksViewModel) {
            binding.setViewModel(tracksViewModel)
            binding.setTrack(track)
            binding.setResources(itemView.context.resources)
            binding.coverImage.apply {
                // The cover is clipped to its view outline, so a rounded background shape also
                // rounds the image corners.
                clipToOutline = true
            }
            // The bindings are applied immediately instead of on the next frame, so a recycled row
            // does not briefly show the previous track.
            binding.executePendingBindings()
        }
    }
}
