/*
 * Shows a list of tracks and hands the one the user picks to SendGreetingCardViewModel, then
 * navigates to the emotions screen. Both view models are activity-scoped and built by one lazily
 * created ViewModelFactory, so other fragments in the same activity share these instances. The
 * binding is inflated in onCreateView. The list, observers and buttons are wired up later, in
 * onActivityCreated. Analytics events are logged when the screen resumes and when a track is
 * chosen.
 */
package solnoto.fm.ui.greetingcards.selecttrack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.BaseContentListBinding
import app.di.ViewModelFactory
import analytics.AnalyticsEvent
import event.EventObserver
import extensions.app
import greetingcard.Track2
import app.stats.StatisticsReporter
import solnoto.fm.R
import solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel

class SelectTrackFragment : Fragment() {

    private lateinit var binding: BaseContentListBinding
    private lateinit var adapter: TrackAdapter

    /**
     * Built on first access because requireContext throws before the fragment is attached; both
     * view model delegates read it through viewModelFactory, so they share one factory.
     */
    private val trackViewModelFactoryLazy = lazy(::createViewModelFactory)
    private val tracksViewModel by activityViewModels<SelectTrackViewModel> { viewModelFactory }
    private val sendCardViewModel by activityViewModels<SendGreetingCardViewModel> { viewModelFactory }
    /**
     * Deferred for the same reason as the factory, since the reporter is reached through the
     * context's application.
     */
    private val analyticsLazy = lazy(::createAnalytics)

    private val analytics: StatisticsReporter
        get() = analyticsLazy.value

    private val viewModelFactory: ViewModelFactory
        get() = trackViewModelFactoryLazy.value

    private fun createAnalytics(): StatisticsReporter {
        return requireContext().let { context ->
            context.app().statisticsReporter()
        }
    }

    private fun createViewModelFactory(): ViewModelFactory {
        return requireContext().let { context ->
            ViewModelFactory(context)
        }
    }

    private fun setupClickListeners() {
        binding.buttonBack.setOnClickListener { onBackClicked() }
        binding.buttonClose.setOnClickListener { onCloseClicked() }
    }

    private fun onBackClicked() {
        requireActivity().onBackPressed()
    }

    /**
     * Finishes the whole activity and leaves the card flow, while back only pops to the previous
     * screen.
     */
    private fun onCloseClicked() {
        requireActivity()
            .finish()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager =
            requireContext().let { context ->
                LinearLayoutManager(context)
            }

        // viewLifecycleOwner ties row bindings to this fragment's view, so their observers stop
        // when the view is destroyed.
        adapter = TrackAdapter(tracksViewModel, viewLifecycleOwner)
        binding.recyclerView.adapter = adapter

        tracksViewModel.tracks.observe(viewLifecycleOwner, ::submitTracks)
        // Row interactions surface here as playEvent, which is what triggers selection.
        tracksViewModel.playEvent.observe(viewLifecycleOwner, EventObserver(::onTrackSelected))
    }

    private fun submitTracks(list: List<Track2>) {
        adapter.submitList(list)
    }

    private fun onTrackSelected(track: Track2) {
        analytics.logRecord(AnalyticsEvent(name = "select_track"))
        // The track is stored before navigating, so the next screen can read it from the shared
        // activity-scoped instance.
        sendCardViewModel.setTrack(track)
        findNavController().navigate(R.id.action_selectTrackFragment_to_greetingCardEmotionsFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BaseContentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set before setupRecyclerView so LiveData-bound views in the layout update for this view
        // lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        setupRecyclerView()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen from the emotions screen logs another
        // view.
        analytics.logRecord(AnalyticsEvent(name = "show_screen_select_track"))
    }
}
