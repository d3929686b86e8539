/*
 * Shows a station's recently played tracks as a scrolling list. open() starts the activity with
 * the station as a parcelable extra. onCreate reads the station back and asks
 * RecentTracksViewModel to load its tracks. The view model's tracks LiveData then feeds
 * TracksAdapter. One-shot track events from the view model open a TrackOptionsDialog. Custom
 * transition animations are applied both when the screen opens and when it closes.
 */
package solnoto.fm.ui.recentlytracks

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerPanelBinding
import bindings.applyPadding
import event.EventObserver
import insets.applySystemInsets
import tracks.BannerImage
import solnoto.fm.ui.stations.stream.TracksViewModelFactory
import solnoto.api.entity.station.Station

class RecentlyTracksActivity : AppCompatActivity() {

    /**
     * The view model is built lazily through TracksViewModelFactory on first access. That first
     * access happens in onCreate, when the adapter is created, so the activity is already attached
     * by then.
     */
    private val viewModel: RecentTracksViewModel by viewModels {
        createViewModelFactory(this)
    }

    companion object {

        fun open(activity: AppCompatActivity, station: Station) {
            val intent = Intent(activity, RecentlyTracksActivity::class.java)
            // The "station" key must match the one read in onCreate, or the list never loads.
            intent.putExtra("station", station)
            activity.startActivity(intent)
            // This must come right after startActivity, so that the given enter and exit
            // animations replace the default transition for this launch.
            activity.overridePendingTransition(2130772040, 2130772042)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars. The inset and padding calls below keep the back
        // button and the list clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val binding: RecyclerPanelBinding = RecyclerPanelBinding.inflate(layoutInflater)
        // This lets LiveData-backed expressions in the layout refresh with this activity's
        // lifecycle.
        binding.lifecycleOwner = this
        setContentView(binding.root)
        binding.actionButton.applySystemInsets(top = true)
        binding.recyclerView.applyPadding(bottom = true)
        binding.recyclerView.applySystemInsets(right = true)
        binding.actionButton.setOnClickListener(::onBackClicked)
        val adapter = TracksAdapter(viewModel, this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewModel.tracks.observe(this) {
            submitTracks(adapter, it)
        }
        // trackEvents is set before the favorite check starts, so the menu opens without
        // waiting for that result.
        viewModel.trackEvents.observe(this, EventObserver {
            showTrackMenu(this, it)
        })
        // If the extra is missing, no load starts and the list stays empty.
        intent.getParcelableExtra<Station>("station")?.let {
            viewModel.loadTracks(it)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super, so these animations apply to the closing transition.
        overridePendingTransition(2130772039, 2130772041)
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun submitTracks(adapter: TracksAdapter, it: List<BannerImage>) {
        adapter.submitList(it)
    }

    private fun showTrackMenu(activity: AppCompatActivity, it: BannerImage) {
        val dialog = TrackOptionsDialog()
        dialog.show(activity.supportFragmentManager, dialog.tag)
    }

    private fun createViewModelFactory(activity: RecentlyTracksActivity): ViewModelProvider.Factory {
        return TracksViewModelFactory(activity)
    }
}
