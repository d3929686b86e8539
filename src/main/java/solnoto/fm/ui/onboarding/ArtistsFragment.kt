/*
 * Shows a four-column grid of artists from the onboarding view model shared across the activity,
 * and keeps the grid current. Each new artists list goes to the adapter through submitList. Each
 * artist-click event redraws only the cell at that position. onCreateView builds the binding, and
 * onViewCreated then uses it.
 */
package solnoto.fm.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.OnboardingFragmentBinding
import app.binding.OnboardingBinding2
import event.EventObserver
import solnoto.fm.R

class ArtistsFragment : Fragment() {

    private lateinit var binding: OnboardingFragmentBinding
    /**
     * activityViewModels gives every fragment of the same activity one instance, so selections
     * made here stay visible to the other onboarding screens.
     */
    private val viewModel: OnboardingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OnboardingBinding2(null, inflater.inflate(R.layout.fragment_onboarding_artisrs_select, container, false))
        binding.setViewModel(viewModel)
        // Using the view's lifecycle rather than the fragment's stops binding observers when the
        // view is destroyed, even while the fragment stays alive on the back stack.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val artistsAdapter = ArtistAdapter(viewModel, viewLifecycleOwner)

        binding.recyclerView.apply {
            adapter = artistsAdapter
            layoutManager = GridLayoutManager(context, 4)
        }

        viewModel.artists.observe(viewLifecycleOwner, Observer { newArtists ->
            artistsAdapter.submitList(newArtists)
        })

        // Rebinds only the clicked item rather than resubmitting the whole list.
        viewModel.artistClicks.observe(viewLifecycleOwner, EventObserver<Int> { position ->
            artistsAdapter.notifyItemChanged(position)
        })

    }

}
