/*
 * Lists subscription offers as data-bound rows. Each row is bound to its Subscription and to the
 * shared OnBoardingSharedViewModel. A tap sends the row's adapter position to
 * onSubscriptionSelected. Rows are inflated through the generated SubscriptionItemBinding.inflate,
 * with the owner passed in for LiveData-driven layout expressions.
 */
package solnoto.fm.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.SubscriptionItemBinding
import solnoto.fm.ui.subscription.OnBoardingSharedViewModel
import solnoto.fm.ui.subscription.Subscription

class SubscriptionAdapter(
    private val sharedViewModel: OnBoardingSharedViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<Subscription, SubscriptionAdapter.SubscriptionViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = DiffCallback()
    }

    private class DiffCallback : DiffUtil.ItemCallback<Subscription>() {

        override fun areItemsTheSame(oldItem: Subscription, newItem: Subscription): Boolean {
            // Offers are matched by id, so one whose price changes keeps its row instead of being
            // removed and reinserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Subscription, newItem: Subscription): Boolean {
            // Only price, subscription period and trial period are compared. A new list that
            // differs in isActivated alone is therefore not treated as changed, and the diff does
            // not rebind the row.
            return oldItem.price == newItem.price
                    && oldItem.subscriptionPeriod == newItem.subscriptionPeriod
                    && oldItem.trialPeriod == newItem.trialPeriod

        }
    }

    class SubscriptionViewHolder(
        private val binding: SubscriptionItemBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            // The click listener is registered once per holder, when it is created.
            binding.root.setOnClickListener(this)
        }

        fun bind(subscription: Subscription, onBoardingSharedViewModel: OnBoardingSharedViewModel) {
            binding.setSubscription(subscription)
            binding.setViewModel(onBoardingSharedViewModel)
            // Selection is shown on itemContainer, not on the root view that receives the click.
            binding.itemContainer.isActivated = subscription.isActivated
            binding.executePendingBindings()
        }

        override fun onClick(view: View?) {
            // viewModel is null before the first bind, and in that case a tap does nothing.
            binding.viewModel?.onSubscriptionSelected(adapterPosition)
        }

    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        val currentList = getItem(position)
        holder.bind(currentList, sharedViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        return SubscriptionItemBinding.inflate(layoutInflater, parent, false).also {
            it.lifecycleOwner = lifecycleOwner
        }.run(::SubscriptionViewHolder)
    }

}
