package xq

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Whether the main screen's bottom navigation is hidden; a screen that needs the whole height
 * posts true, and the main screen observes it.
 */
object LiveDataObserver {

    private val isBottomNavHidden = MutableLiveData(false)

    fun observe(owner: LifecycleOwner, onChanged: (Boolean) -> Unit) {
        isBottomNavHidden.observe(owner) { onChanged(it) }
    }

    fun post(hidden: Boolean) {
        isBottomNavHidden.postValue(hidden)
    }
}
