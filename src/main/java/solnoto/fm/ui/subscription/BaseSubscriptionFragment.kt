/*
 * Base screen for a subscription list, where subclasses supply the view model and this fragment
 * binds it to the layout and fills two lists from it. The features list gets the remote
 * subscription ids once, while the plans list follows the live subscriptions and redraws on each
 * navigation event.
 */
package solnoto.fm.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import app.binding.SubscriptionListBinding as FragmentSubscriptionBinding
import event.EventObserver
import solnoto.fm.ui.onboarding.OnBoardingAdapter

abstract class BaseSubscriptionFragment : Fragment() {

    /**
     * Set in onCreateView; onViewCreated depends on the fragment lifecycle calling that first,
     * because reading an unset lateinit throws.
     */
    private lateinit var binding: FragmentSubscriptionBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSubscriptionBinding.inflate(inflater, container, false)
        binding.setListViewModel(viewModel)
        // Lets data-binding expressions observe LiveData only while this view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /**
     * Read in onCreateView before any view exists, so subclasses must be able to supply it by
     * then.
     */
    abstract val viewModel: SubscriptionViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = this.viewModel
        val adapter = OnBoardingAdapter(viewModel, viewLifecycleOwner)
        val header = SubscriptionAdapter()
        binding.featuresRecycler.overScrollMode = View.OVER_SCROLL_NEVER
        binding.featuresRecycler.adapter = header
        binding.plansRecycler.overScrollMode = View.OVER_SCROLL_NEVER
        binding.plansRecycler.adapter = adapter
        // The row-direction flexbox lays plan cards out in rows, spaces them evenly and centres
        // them on the cross axis.
        val layoutManager = FlexboxLayoutManager(requireContext())
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.SPACE_EVENLY
        layoutManager.alignItems = AlignItems.CENTER
        binding.plansRecycler.layoutManager = layoutManager
        // Submitted once, so later changes to the remote ids do not reach this list.
        header.submitList(viewModel.getRemoteSubscriptionIds())
        viewModel.getSubscriptionsLive().observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        // Each unhandled navigation event rebinds every plan item, so items redraw from the view
        // model's current state.
        viewModel.getNavigationEventLive().observe(viewLifecycleOwner, EventObserver {
            adapter.notifyDataSetChanged()
        })
    }

}
