/*
 * Shows the stream stations screen as a grid of mixed station items, with a presenter deciding
 * what is displayed. onCreateView builds the grid, creates the presenter from application-level
 * services and only then builds the adapter, whose delegates take that presenter. The presenter
 * calls back through the StreamStationsView methods to replace or remove items, toggle the
 * internet error views, show dialogs or leave for other screens.
 */
package solnoto.fm.ui.stations.stream

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.StationsListAdapter
import extensions.app
import extensions.hide
import extensions.show
import stationdelegates.NearbyStationsSource
import stationdelegates.FavoriteStationsSource
import stationdelegates.RecentStationsSource
import stationdelegates.StationsInteractor
import stationdelegates.SuggestedStationsSource
import items.Station2
import app.suggest.SuggestStationDelegates
import screen.isPhoneLandscapeContext
import solnoto.fm.R
import solnoto.fm.ui.greetingcards.GreetingCardActivity
import solnoto.fm.ui.greetingcards.createAdapterDelegate

class StreamStationsFragment2: Fragment(), StreamStationsView {

    // Presenter.
    private lateinit var presenter: StreamStationsPresenterWithSpecialItems

    // Stations.
    private lateinit var stationsAdapter: StationsListAdapter<List<Station2>>
    /**
     * Replaced in onCreate from an integer resource, before onCreateView reads it for the grid.
     */
    private var spanCount: Int = 2

    // Views.
    private lateinit var noFavorites: ConstraintLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var internetErrorBlock: LinearLayout
    private lateinit var internetErrorImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spanCount = resources.getInteger(R.integer.station_horizontal_count)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragment = inflater.inflate(R.layout.fragment_stations, container, false)
        recyclerView = fragment.findViewById(R.id.fragment_stations_recycler_view)
        val gridLayoutManager = GridLayoutManager(this@StreamStationsFragment2.requireContext(), spanCount)
        // On landscape phones the grid scrolls horizontally, so spanCount then counts rows instead
        // of columns.
        if (requireContext().isPhoneLandscapeContext()) {
            gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        }
        // The lambdas run only when the grid asks for span sizes, by which time stationsAdapter is
        // assigned; each call reads the adapter's current list.
        gridLayoutManager.spanSizeLookup = StationSpanSizeLookup(
            { isWideLayout() },
            { position -> getStationAt(position) }
        )
        recyclerView.layoutManager = gridLayoutManager
        internetErrorBlock = fragment.findViewById(R.id.fragment_stations_internet_error_block)
        internetErrorImage = fragment.findViewById(R.id.fragment_stations_internet_error_image)
        // Создаём презентер.
        initPresenter()
        // Инициализируем список станций.
        stationsAdapter = StationsListAdapter(arrayOf(
            createAdapterDelegate(presenter, viewLifecycleOwner),
            SuggestStationDelegates.createSuggestDelegate(presenter, viewLifecycleOwner),
            NearbyStationsSource.createDelegate(presenter, viewLifecycleOwner),
            StationsInteractor.createDelegate(),
            FavoriteStationsSource.createDelegate(presenter, viewLifecycleOwner),
            RecentStationsSource.createDelegate(presenter, viewLifecycleOwner),
            SuggestedStationsSource.createDelegate(presenter, viewLifecycleOwner)
        ))
        // Attached after initPresenter has run, because all delegates except StationsInteractor's
        // receive the presenter.
        recyclerView.adapter = stationsAdapter
        // Инициализация виджета для избранных станций.
        noFavorites = fragment.findViewById(R.id.fragment_stations_no_favorites)
        noFavorites.visibility = View.GONE
        return fragment
    }

    private fun initPresenter() {
        // Dependencies come from the application object reached through the context, so this must
        // run while the fragment is attached; the last one is reached through the activity.
        presenter =
            StreamStationsPresenterWithSpecialItems(
                this,
                requireContext().app().playerApi(),
                requireContext(),
                requireContext().app().problemsInteractor(),
                requireContext().app().statisticsReporter(),
                requireContext().app().settingsInteractor(),
                requireContext().app().favoriteStationsModule().getFavoriteStateProvider(),
                requireContext().app().favoriteStationsModule().getFavoriteToggler(),
                requireContext().app().getStreamStationsUseCase(),
                requireContext().app().setCurrentStreamStationsUseCase(),
                requireContext().app().remoteConfigInteractor(),
                requireContext().app().checkSubscriptionUseCase(),
                requireContext().app().playerControls(),
                requireContext().app().userSessionProvider(),
                requireContext().app().remoteConfigProvider(),
                requireActivity().app().dataProvider()
            )
    }

    /**
     * The same phone-landscape test that switches the grid to horizontal scrolling.
     */
    private fun isWideLayout(): Boolean {
        return requireContext().isPhoneLandscapeContext()
    }

    private fun getStationAt(position: Int): Station2 {
        return stationsAdapter.items[position]
    }

    override fun showDialog(dialogFragment: DialogFragment) {
        // The child fragment manager ties the dialog to this fragment; the dialog's own tag
        // becomes the transaction tag.
        dialogFragment.show(childFragmentManager, dialogFragment.tag)
    }

    override fun <T> showItemAt(position: Int, clazz: Class<out T>) {
        // Removes the item at position only when it is an instance of clazz; see removeItem.
        removeItem(stationsAdapter, position, clazz)
    }

    override fun showInternetError() {
        internetErrorBlock.show()
        internetErrorImage.show()
    }

    override fun hideInternetError() {
        internetErrorBlock.hide()
        internetErrorImage.hide()
    }

    override fun showStations(stations: List<Station2>) {
        // Replaces the whole list and rebinds every row without item animations.
        stationsAdapter.items = stations
        stationsAdapter.notifyDataSetChanged()
    }

    override fun hideNativeBanner() {
        startActivity(Intent(context, GreetingCardActivity::class.java))
    }

    override fun showAlertDialog(chatBundle: Bundle) {
        // Navigates to the chat destination through the global action, passing chatBundle as its
        // arguments.
        findNavController().navigate(R.id.action_global_chatFragment, chatBundle)
    }

    override fun showFeedbackForm() {
        // Does nothing when the fragment has no context.
        context?.let {
            val appPackageName = it.packageName
            // The market scheme is tried first; if no activity handles it, the web store page for
            // the same package id opens instead.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }
    }
}
