/*
 * Feeds a list of OnboardingHeaderState items into a RecyclerView, with one inflated genre view
 * per item, and sends taps back to the shared view model. During bind, each holder stores the view
 * model on its binding. onClick reads it back from there and calls onGenreToggled with the
 * holder's current adapter position. Title and activated state are set directly from the item, and
 * DiffUtil decides which rows to rebind.
 */
package solnoto.fm.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.OnboardingBinding4
import app.binding.OnboardingHeaderBinding
import solnoto.fm.R

class GenreAdapter(
    private val sharedViewModel: OnboardingViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<OnboardingHeaderState, GenreAdapter.GenreViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = OnboardingBinding4(null, inflater.inflate(R.layout.item_onboarding_genre, parent, false))
        // Each item binding gets the owner so that any LiveData expressions in the item layout are
        // observed.
        binding.lifecycleOwner = lifecycleOwner
        return GenreViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GenreViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, sharedViewModel)
    }

    class GenreViewHolder(private val binding: OnboardingHeaderBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            // Set once per holder rather than per bind, because holders are recycled. The position
            // is read when the click happens, not captured at bind time.
            binding.root.setOnClickListener(this)
        }

        fun bind(genre: OnboardingHeaderState, sharedViewModel: OnboardingViewModel) {
            binding.setPageItem(sharedViewModel)
            binding.setPageHeader(genre)

            binding.titleView.text = genre.title
            // The activated state mirrors isSelected, so a toggled genre is marked without
            // inflating a different layout.
            binding.root.isActivated = genre.isSelected

            // Flushes the binding now, so a recycled view does not show the previous item's values
            // for a frame.
            binding.executePendingBindings()
        }

        override fun onClick(v: View?) {
            // pageItem is null until the first bind, and in that case the call is skipped.
            binding.pageItem?.onGenreToggled(adapterPosition)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<OnboardingHeaderState>() {
            override fun areItemsTheSame(oldItem: OnboardingHeaderState, newItem: OnboardingHeaderState): Boolean {
                // Rows count as the same item only when their states are equal as a whole.
                // areContentsTheSame then compares just title and isSelected.
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: OnboardingHeaderState, newItem: OnboardingHeaderState): Boolean {
                val areTitlesEqual = oldItem.title == newItem.title
                val areStatesEqual = oldItem.isSelected == newItem.isSelected
                // The infix and on Booleans evaluates both sides. It is true only when both fields
                // match.
                return areTitlesEqual and areStatesEqual
            }
        }
    }

}
