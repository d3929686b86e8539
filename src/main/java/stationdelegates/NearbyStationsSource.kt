package stationdelegates

import androidx.lifecycle.LifecycleOwner
import app.binding.PlanSwitcherBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import items.Station2
import plan.PlanActionHandler
import plan.StepPlanState

/**
 * The app-rate entry of the stations list (app_rate_base_layout): its answers go to the handler.
 */
object NearbyStationsSource {

    @JvmStatic
    fun createDelegate(actionHandler: PlanActionHandler, viewLifecycleOwner: LifecycleOwner): AdapterDelegate<List<Station2>> =
        adapterDelegateViewBinding<StepPlanState, Station2, PlanSwitcherBinding>(
            { inflater, parent -> PlanSwitcherBinding.inflate(inflater, parent, false) }
        ) {
            bind {
                binding.lifecycleOwner = viewLifecycleOwner
                binding.setPlanState(item)
                binding.setActionHandler(actionHandler)
                binding.executePendingBindings()
            }
        }
}
