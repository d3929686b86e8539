package plans

import androidx.lifecycle.LiveData
import items.Station2

/**
 * The app-rate entry of the stations list: the step it shows, as it changes.
 */
class PlanState(val details: LiveData<PlanDetails>) : Station2
