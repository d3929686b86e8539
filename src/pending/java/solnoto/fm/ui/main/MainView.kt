package solnoto.fm.ui.main

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import station.Station2

/**
 * Screen operations the presenter drives; being a LifecycleOwner lets the presenter scope
 * coroutines to it.
 */
interface MainView : LifecycleOwner {

    fun showDialog(dialog: DialogFragment)

    fun showRateDialog()

    fun showPromo()

    fun isFirstLaunch(): Boolean

    fun isStateSaved(): Boolean

    fun showUpdateDownloaded()

    fun playStation(stationForPlay: Station2)

    fun hideBadge()

    fun showBadge()
}
