package utils

import android.view.View

/**
 * Visibility and enabled switches for the settings screen's icons and controls.
 */
object ViewIconHelper {

    fun reveal(view: View) {
        view.visibility = View.VISIBLE
    }

    fun conceal(view: View) {
        view.visibility = View.INVISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun setEnabledIf(view: View, isEnabled: Boolean) {
        view.isEnabled = isEnabled
    }
}
