/*
 * Shows a grid of stations built from four adapter delegates, and takes presenter calls through
 * the StreamStationsView2 methods it implements. onCreate reads the column count. onCreateView
 * then builds the grid, creates the presenter, and only after that creates the delegates that need
 * it. The presenter later pushes lists through showStations, which swaps the adapter's items and
 * toggles the empty-state view, and it shows or hides the internet error views. On a phone in
 * landscape the grid scrolls horizontally and every cell is one span wide.
 */
package solnoto.fm.ui.stations.stream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.StationsListAdapter
import extensions.app
import extensions.hide
import extensions.show
import items.Station2
import screen.isPhoneLandscapeContext
import stationdelegates.FavoriteStationsSource
import stationdelegates.RecentStationsSource
import stationdelegates.StationsInteractor
import stationdelegates.SuggestedStationsSource
import solnoto.fm.R

class StreamStationsFragment3 : Fragment(), StreamStationsView2 {

    /**
     * Fallback until onCreate replaces it with the number_of_columns resource. onCreateView runs
     * after onCreate, so the grid gets the resource value.
     */
    private var spanCount = 2

    private lateinit var presenter: StationsPresenter
    private lateinit var recyclerView: RecyclerView
    private lateinit var stationsAdapter: StationsListAdapter<List<Station2>>
    private lateinit var noFavorites: ConstraintLayout
    private lateinit var internetErrorBlock: LinearLayout
    private lateinit var internetErrorImage: ImageView

    /**
     * Runs on every span lookup, so the fragment must be attached to a context whenever the grid
     * lays out.
     */
    private fun isWideScreen(fragment: StreamStationsFragment3): Boolean {
        return fragment.requireContext().isPhoneLandscapeContext()
    }

    /**
     * Reads the adapter's current list, which showStations replaces, so span sizes follow the
     * latest items.
     */
    private fun getStationAt(fragment: StreamStationsFragment3, position: Int): Station2 {
        return fragment.stationsAdapter.items[position]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spanCount = resources.getInteger(R.integer.number_of_columns)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_stream_stations_v3, container, false)

        recyclerView = view.findViewById(R.id.fss_v3_rv)
        noFavorites = view.findViewById(R.id.fss_v3_no_favorites)

        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        // In horizontal orientation the span count means rows rather than columns, and the span
        // lookup then gives every cell one span.
        if (requireContext().isPhoneLandscapeContext()) layoutManager.orientation = RecyclerView.HORIZONTAL
        layoutManager.setSpanSizeLookup(StationSpanSizeLookup({ isWideScreen(this) }, { getStationAt(this, it) }))
        recyclerView.layoutManager = layoutManager

        internetErrorBlock = view.findViewById(R.id.no_stream_internet_error_block_id)
        internetErrorImage = view.findViewById(R.id.no_stream_internet_error_image_id)

        // Must run before the delegates below are created, because they receive the presenter and
        // its lateinit field is unset until this call.
        initPresenter()

        // The last three delegates receive viewLifecycleOwner, which is the lifecycle of this view
        // rather than of the fragment.
        val auth = StationsInteractor.createDelegate()
        val featured = FavoriteStationsSource.createDelegate(presenter, viewLifecycleOwner)
        val cached = RecentStationsSource.createDelegate(presenter, viewLifecycleOwner)
        val queued = SuggestedStationsSource.createDelegate(presenter, viewLifecycleOwner)

        stationsAdapter = StationsListAdapter(arrayOf(auth, featured, cached, queued))

        recyclerView.adapter = stationsAdapter

        return view
    }

    private fun initPresenter() {
        // Every dependency comes from the application of the current context, so this must run
        // while the fragment is attached.
        presenter = StreamStationsPresenter(
            this,
            requireContext().app().playerApi(),
            requireContext(),
            requireContext().app().problemsInteractor(),
            requireContext().app().statisticsReporter(),
            requireContext().app().settingsInteractor(),
            requireContext().app().favoriteStationsModule().getFavoriteStateProvider(),
            requireContext().app().favoriteStationsModule().getFavoriteToggler(),
            requireContext().app().favoriteStationsModule().provideStreamStationsUseCase(),
            requireContext().app().setCurrentStreamStationsUseCase(),
            requireContext().app().remoteConfigInteractor(),
            requireContext().app().checkSubscriptionUseCase()
        )
    }

    override fun showDialog(dialogFragment: DialogFragment) {
        // Shown on childFragmentManager, so the dialog belongs to this fragment rather than to the
        // activity.
        dialogFragment.show(childFragmentManager, dialogFragment.tag)
    }

    override fun showStations(stations: List<Station2>) {
        stationsAdapter.items = stations
        // An empty list shows the noFavorites layout, and any item hides it.
        if (stationsAdapter.itemCount > 0) {
            noFavorites.visibility = View.GONE
        } else {
            noFavorites.visibility = View.VISIBLE
        }
        // Rebinds the whole list, since no diff of the old and new items is computed.
        stationsAdapter.notifyDataSetChanged()
    }

    override fun showInternetError() {
        // Both views are shown together here and hidden together in hideInternetError.
        internetErrorBlock.show()
        internetErrorImage.show()
    }

    override fun hideInternetError() {
        internetErrorBlock.hide()
        internetErrorImage.hide()
    }
}
