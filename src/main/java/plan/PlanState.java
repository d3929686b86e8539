package plan;

import androidx.lifecycle.LiveData;

/**
 * The plan the user is looking at; its details change when another plan is chosen.
 */
public interface PlanState {

  LiveData<PlanDetails> getDetails();
}
