/*
 * Screen operations that a presenter can call: dialogs, tabs, prompts, playback and state checks.
 * As a LifecycleOwner, the view lets callers tie observers to its lifecycle.
 */
package solnoto.fm.ui.main

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import cf.StationForPlay

interface MainView : LifecycleOwner {

    fun showFragmentDialog(dialog: DialogFragment)

    fun promptRate()

    fun showPromo()

    fun isFirstLaunch(): Boolean

    fun isStateSaved(): Boolean

    fun showUpdateSnackbar()

    fun playStation(stationForPlay: StationForPlay)

    fun hideHomeTab()

    fun showHomeTab()

    fun showSettingsTab()

    fun checkOrientationChanged(): Boolean

    fun wasThemeChanged(): Boolean
}
