/*
 * Shows the subscription screen, using a view model that is fetched from the host activity's
 * store, so it lives as long as the activity does. Once the view exists, each back event from that
 * view model starts a subscribe attempt.
 */
package solnoto.fm.ui.subscription

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.createViewModelLazy
import event.EventObserver as ConsumerObserver

class SubscriptionFragment2 : BaseSubscriptionFragment() {

    override val viewModel: ActiveSubscriptionViewModel by createViewModelLazy(
        ActiveSubscriptionViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getBackEventLive().observe(viewLifecycleOwner, ConsumerObserver {
            // The host must be an AppCompatActivity when the event arrives, or this cast fails.
            viewModel.onSubscribeClicked(activity as AppCompatActivity)
        })
    }
}
