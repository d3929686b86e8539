/*
 * Exposes a station's recent tracks and one track's favorite status to the UI as LiveData, and
 * adds tracks to favorites. loadTracks stores the station, and it must run before addToFavorites,
 * which reads that station. loadFavoriteStatus first posts the chosen track as a one-shot Event,
 * then queries whether it is a favorite. Each new load disposes the previous subscription of its
 * kind.
 */
package solnoto.fm.ui.recentlytracks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import event.Event
import favorite.FavoriteService
import fm.solnoto.core.entity.favorite.FavoriteTrack
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import track.Track2
import uo.a_2
import app.recent.RecentTracksInteractor
import vo.b_2
import solnoto.api.entity.station.Station

class TracksViewModel(private val getRecentlyTracksUseCase: RecentTracksInteractor, private val favoriteTracksInteractor: FavoriteService) : ViewModel() {

    private var loadDisposable: b_2? = null
    private var favoriteDisposable: b_2? = null
    /**
     * Set only by loadTracks, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var station: Station
    /**
     * 24-hour pattern; created on first use only.
     */
    private val timeFormat by lazy {
        SimpleDateFormat("HH:mm", Locale.getDefault())
    }
    private val mutableTracks = MutableLiveData<List<Track2>>()
    val tracks: LiveData<List<Track2>> = mutableTracks
    private val mutableFavoriteResult = MutableLiveData<Event<Track2>>()
    val favoriteResult: LiveData<Event<Track2>> = mutableFavoriteResult
    private val mutableIsFavorite = MutableLiveData<Boolean>()
    val isFavorite: LiveData<Boolean> = mutableIsFavorite

    /**
     * Stops both subscriptions so no callback sets LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        loadDisposable?.dispose()
        loadDisposable = null
        favoriteDisposable?.dispose()
        favoriteDisposable = null
    }

    fun loadTracks(station: Station) {
        this.station = station
        // Disposing first means only the latest station's result reaches tracks, not a slower
        // earlier one.
        loadDisposable?.dispose()
        loadDisposable = getRecentlyTracksUseCase
                .loadRecentTracks(station)
                .x(a_2.c())
                .D(::setTracks)
    }

    fun addToFavorites(track: Track2) {
        // The favorite records the track's artist, title and image text, or null with no image,
        // along with the current station's id, and is filed under the station's type.
        favoriteTracksInteractor
                .addTrack(FavoriteTrack(track.artist, track.title, station.id, track.image?.toString()), station.type)
                .C()
    }

    fun loadFavoriteStatus(track: Track2) {
        // Posted before the check, so the menu appears at once and isFavorite fills in later.
        mutableFavoriteResult.value = Event(track)
        // As in loadTracks, only the most recently requested track's answer sets isFavorite.
        favoriteDisposable?.dispose()
        favoriteDisposable = favoriteTracksInteractor
                .isFavorite(track.artist, track.title)
                .r(a_2.c())
                .z(::setFavoriteFlag)
    }

    fun formatTime(dateInMillis: Long?): String? {
        // A null time gives null.
        return dateInMillis?.let { date ->
            val timeZone = TimeZone.getDefault()
            val gmtTimeZone = TimeZone.getTimeZone("GMT+3")
            // Shift the GMT+3 time to the device's time zone
            val offset = timeZone.getOffset(date) - gmtTimeZone.getOffset(date)
            timeFormat.format(Date(date + offset))
        }
    }

    private fun setTracks(tracks: List<Track2>) {
        mutableTracks.value = tracks
    }

    private fun setFavoriteFlag(isFavorite: Boolean) {
        mutableIsFavorite.value = isFavorite
    }
}
