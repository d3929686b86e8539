/*
 * Defines what the settings presenter needs from its screen: switches, labels, notification and
 * update indicators, dialogs and activity launching, plus lifecycle ownership and stopping.
 */
package solnoto.fm.ui.settings

import android.content.Intent

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

import app.lifecycle.Stoppable

interface SettingsView : Stoppable, LifecycleOwner {
    fun showNotificationBadge()
    fun showAppNotification()
    fun refreshView()
    fun startActivity(intent: Intent)
    fun setQualityText(titleQuality: String)
    fun setAutoPlaySwitch(isEnable: Boolean)
    fun setDarkThemeChecked(isDark: Boolean)
    fun setAutoPlayEnabled(isEnabled:Boolean)
    fun hideNotification()
    fun showDialog(dialog: DialogFragment)
    fun showUpdateProgress()
    /**
     * Takes the percentage computed by the presenter, or 100 when no update is available.
     */
    fun setUpdateProgress(progress:Long)
    fun showUpdateReady()
    fun hideUpdateMenu()
    fun hideProgress()
}
