package dialogs

import androidx.fragment.app.Fragment

/**
 * Shows a screen over the host's activity, where the host has no navigation graph route to it; back
 * closes it.
 */
object DialogRouter {

    fun show(host: Fragment, screen: Fragment, tag: String) {
        host.requireActivity().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, screen, tag)
            .addToBackStack(tag)
            .commit()
    }
}
