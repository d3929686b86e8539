/*
 * Lists the calls a presenter makes on its screen. getActivity and startActivity match Fragment's
 * own methods, so a Fragment meets them without overriding anything.
 */
package solnoto.fm.ui.stations.stream

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import items.Station2

interface StreamStationsView2 : LifecycleOwner {

    fun showDialog(dialogFragment: DialogFragment)

    fun showStations(stations: List<Station2>)

    fun showInternetError()

    fun hideInternetError()

    fun getActivity(): FragmentActivity?

    fun startActivity(intent: Intent?)
}
