/*
 * Adds to the base stations view the dialogs, the feedback form and the position-based item
 * updates that the special-items presenter calls.
 */
package solnoto.fm.ui.stations.stream

import android.os.Bundle

interface StreamStationsView : StreamStationsView2 {
    fun showAlertDialog(chatBundle: Bundle)
    fun <T> showItemAt(position: Int, clazz: Class<out T>)
    fun hideNativeBanner()
    fun showFeedbackForm()
}
