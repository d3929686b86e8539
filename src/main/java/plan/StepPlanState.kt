package plan

import androidx.lifecycle.LiveData
import items.Station2

/**
 * The app-rate entry of the stations list: the step it shows, as it changes.
 */
class StepPlanState(private val details: LiveData<PlanDetails>) : PlanState, Station2 {

    override fun getDetails(): LiveData<PlanDetails> = details
}
