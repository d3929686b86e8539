/*
 * Shows a subscription screen bound to an ActiveSubscriptionViewModel shared with the host
 * activity. onCreateView inflates the binding and hands it the view model, then onViewCreated
 * pushes each emitted plan into the binding, with both observers tied to the view's lifecycle.
 */
package solnoto.fm.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.SubscriptionBinding4
import event.EventObserver as ConsumerObserver

class SubscriptionFragment : Fragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance.
     */
    private val viewModel: ActiveSubscriptionViewModel by activityViewModels()

    private lateinit var binding: SubscriptionBinding4

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = SubscriptionBinding4.inflate(inflater, container, false)
        binding.setSubscriptionViewModel(viewModel)
        // Lets LiveData used in the layout's binding expressions update only while this view
        // exists.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.getPurchaseLive().observe(viewLifecycleOwner) { plan -> binding.setPlan(plan) }
        viewModel.getBackEventLive()
            .observe(viewLifecycleOwner, ConsumerObserver { viewModel.onPurchaseClick() })
    }
}
