package solnoto.fm.ui.recentlytracks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tracks.BannerImage
import event.Event
import app.favorite2.FavoriteSource
import fm.solnoto.core.entity.favorite.FavoriteTrack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.recent.RecentTracksInteractor
import solnoto.api.entity.station.Station

class RecentTracksViewModel(
    private val getRecentlyTracksUseCase: RecentTracksInteractor,
    private val favoriteTracksInteractor: FavoriteSource
) : ViewModel() {

    /**
     * Each call to loadTracks or checkFavoriteStatus disposes and replaces the stored handle.
     * onCleared disposes whatever is stored at that time.
     */
    private var loadDisposable: Disposable? = null
    private var favoriteDisposable: Disposable? = null
    /**
     * lateinit: addToFavorites throws if loadTracks never ran, as happens when the activity got no
     * station.
     */
    private lateinit var station: Station

    /**
     * 24-hour hours and minutes, for example 14:05.
     */
    private val timeFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    private val tracksData = MutableLiveData<List<BannerImage>>()
    val tracks = tracksData as LiveData<List<BannerImage>>

    private val trackEventsData = MutableLiveData<Event<BannerImage>>()
    val trackEvents = trackEventsData as LiveData<Event<BannerImage>>

    private val favoriteStateData = MutableLiveData<Boolean>()
    val favoriteState = favoriteStateData as LiveData<Boolean>

    override fun onCleared() {
        super.onCleared()
        with(this.loadDisposable) {
            this?.dispose()
            loadDisposable = null
        }
        with(this.favoriteDisposable) {
            this?.dispose()
            favoriteDisposable = null
        }
    }

    fun loadTracks(station: Station) {
        // The station is kept because addToFavorites needs its id and type.
        this.station = station
        loadDisposable?.dispose()
        loadDisposable = getRecentlyTracksUseCase
            .loadRecentTracks(station)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tracksData.value = it }, { })
    }

    // Shifts the timestamp from GMT+3 to the device time zone (the offsets in force then) before formatting
    fun formatTime(dateInMillis: Long?) = dateInMillis?.let { timeFormat.format(Date(it + TimeZone.getDefault().getOffset(it) - TimeZone.getTimeZone("GMT+3").getOffset(it))) }

    fun checkFavoriteStatus(track: BannerImage) {
        // The event is set before the favorite lookup starts, so the options dialog can read the
        // track even before favoriteState arrives.
        trackEventsData.value = Event(track)
        favoriteDisposable?.dispose()
        favoriteDisposable = favoriteTracksInteractor
            .isFavorite(track.artist, track.title)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isFavorite -> favoriteStateData.value = isFavorite }
    }

    fun addToFavorites(track: BannerImage) {
        // A null coverUri is stored as a null cover string. Artist first, as the player hands its
        // tracks to the favourites table, whose artistName column takes the first.
        val favoriteTrack = FavoriteTrack(
            track.artist,
            track.title,
            station.getId(),
            track.imageUri?.toString()
        )

        // No handle is kept for this call, so onCleared never disposes it.
        favoriteTracksInteractor.setFavorite(
            favoriteTrack,
            station.getType()
        ).subscribe()
    }
}
