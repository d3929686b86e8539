package utils

import androidx.fragment.app.Fragment
import solnoto.fm.App

/**
 * Where screens find the app's services.
 */
object ActivityNavigator {

    fun appComponent(fragment: Fragment): App = fragment.requireContext().applicationContext as App
}
