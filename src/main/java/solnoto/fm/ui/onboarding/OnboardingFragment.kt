/*
 * Shows the genre-picking page of onboarding as a wrapping grid of chips, backed by the view model
 * shared with the host activity. The binding is built in onCreateView and must exist before
 * onViewCreated wires the list. The view model's genre list fills the adapter, and each genre
 * toggle event redraws only the item at that position.
 */
package solnoto.fm.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import app.binding.OnboardingFragmentBinding2 as OnboardingFragmentBinding
import app.binding.OnboardingItemBinding2
import event.EventObserver as ConsumerObserver
import solnoto.fm.R

/**
 * Экран онбординга.
 */
class OnboardingFragment : Fragment() {

    private lateinit var binding: OnboardingFragmentBinding
    /**
     * Scoped to the activity, so every onboarding page sees the same instance and the same
     * selections.
     */
    private val viewModel by activityViewModels<OnboardingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OnboardingItemBinding2(null, inflater.inflate(R.layout.fragment_onboarding_genres_select, container, false)).apply {
            setModel(viewModel)
            // Lets bound LiveData expressions update only while the fragment's view exists.
            lifecycleOwner = viewLifecycleOwner
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val vmModel = viewModel
        val adapter = GenreAdapter(vmModel, viewLifecycleOwner)

        binding.itemList.apply {

            // Adapter updates do not resize the list view itself, so RecyclerView can skip a full
            // relayout.
            setHasFixedSize(true)

            setAdapter(adapter)

            // ROW with WRAP lays chips left to right and starts a new line when a row is full.
            layoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
            }
        }

        vmModel.genres.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items)
        }

        // Toggling flips isSelected on an item already in the list, so the list itself does not
        // change and submitList would not redraw it; redrawing by position does.
        vmModel.genreClicks.observe(viewLifecycleOwner, ConsumerObserver { position ->
            adapter.notifyItemChanged(position)
        })
    }
}
