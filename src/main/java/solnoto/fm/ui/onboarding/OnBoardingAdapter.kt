package solnoto.fm.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import solnoto.fm.R
import solnoto.fm.ui.subscription.SubscriptionItem
import solnoto.fm.ui.subscription.SubscriptionViewModel

/**
 * The plans of the subscription screen: each row shows the plan's period and price, the selected
 * one activated; a tap selects the plan.
 */
class OnBoardingAdapter(
    private val viewModel: SubscriptionViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<SubscriptionItem, OnBoardingAdapter.PlanViewHolder>(PlanDiff) {

    class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val period: TextView = view.findViewById(R.id.subscription_plan_period)
        val price: TextView = view.findViewById(R.id.subscription_plan_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder =
        PlanViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_plan, parent, false))

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val plan = getItem(position)
        val resources = holder.itemView.resources
        holder.period.text = resources.getQuantityString(R.plurals.subscription_plan_months, plan.months, plan.months)
        holder.price.text = resources.getString(R.string.subscription_plan_price, plan.referencePrice, plan.currency)
        holder.itemView.isActivated = plan.isSelected
        holder.itemView.setOnClickListener { viewModel.onItemSelected(holder.adapterPosition) }
    }

    private object PlanDiff : DiffUtil.ItemCallback<SubscriptionItem>() {
        override fun areItemsTheSame(oldItem: SubscriptionItem, newItem: SubscriptionItem) = oldItem.skuId == newItem.skuId

        override fun areContentsTheSame(oldItem: SubscriptionItem, newItem: SubscriptionItem) = oldItem === newItem
    }
}
