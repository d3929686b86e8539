/*
 * Subscribes once, at construction, to the Boolean stream from FavoriteSyncer's syncFavorites and
 * republishes each value as read-only LiveData until onCleared disposes the subscription.
 */
package solnoto.fm.ui.stations.stream

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable
import favoritestations.FavoriteSyncer

class FirstFavoriteViewModel(isFirstFavoriteStationUseCase: FavoriteSyncer) : ViewModel() {

    private val mutableFavoriteFlag: MutableLiveData<Boolean> = MutableLiveData()

    val favoriteFlag: LiveData<Boolean> = mutableFavoriteFlag

    private var subscription: Disposable? = null

    init {
        subscription = isFirstFavoriteStationUseCase
            .syncFavorites()
            .subscribe { postFlag(it) }
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.dispose()
        subscription = null
    }

    private fun postFlag(result: Boolean) {
        // postValue accepts emissions from any thread; if several arrive before the main thread
        // runs, observers see only the latest.
        mutableFavoriteFlag.postValue(result)
    }
}
