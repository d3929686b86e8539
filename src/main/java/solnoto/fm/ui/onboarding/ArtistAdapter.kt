/*
 * Shows the onboarding artists as a RecyclerView list of data-bound rows. Each row binds both the
 * shared OnboardingViewModel and its SelectableArtist. A tap reports only the row's adapter
 * position to the view model through onArtistToggled. New lists are diffed by ListAdapter with the
 * callback below.
 */
package solnoto.fm.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.OnboardingPageBinding as ArtistItemBinding
import app.binding.OnboardingPageBindingImpl
import solnoto.fm.R

class ArtistAdapter(
    private val sharedViewModel: OnboardingViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<SelectableArtist, ArtistAdapter.ArtistViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = DiffCallback()
    }

    /**
     * Both checks use data-class equality over every field, including isActivated. So a copy with
     * a flipped flag counts as a different item, not as the same item with changed contents.
     */
    private class DiffCallback : DiffUtil.ItemCallback<SelectableArtist>() {

        override fun areItemsTheSame(oldItem: SelectableArtist, newItem: SelectableArtist): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: SelectableArtist,
            newItem: SelectableArtist
        ): Boolean {
            return oldItem == newItem
        }
    }

    class ArtistViewHolder(
        private val binding: ArtistItemBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            // The listener is set once, when the holder is created. Rebinding only swaps the data
            // it reads.
            binding.root.setOnClickListener(this)
        }

        fun bind(
            artist: SelectableArtist,
            onBoardingSharedViewModel: OnboardingViewModel
        ) {
            binding.setPageItem(onBoardingSharedViewModel)
            binding.setPageState(artist)
            // This mirrors the selection flag on the root view's activated state, which background
            // selectors can react to.
            binding.root.isActivated = artist.isActivated
            // Bindings are applied now rather than on the next frame, so a recycled row does not
            // briefly show the previous artist.
            binding.executePendingBindings()
        }

        override fun onClick(view: View?) {
            // pageItem stays null until the first bind, and then the safe call does nothing. Only
            // the position is sent, so the view model resolves it against its own list.
            binding.pageItem?.onArtistToggled(adapterPosition)
        }

    }

    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        val currentList = getItem(position)
        holder.bind(currentList, sharedViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The item view is inflated with the parent for layout params, but not attached. It is
        // then wrapped in the generated binding with no binding component. The lifecycle owner
        // lets LiveData expressions in the layout update.
        return OnboardingPageBindingImpl(null, layoutInflater.inflate(R.layout.item_onboarding_artist, parent, false)).also {
            it.lifecycleOwner = lifecycleOwner
        }.run(::ArtistViewHolder)
    }

}
