package ct

import android.view.View

/**
 * Visibility switches for views.
 */
object ViewUtils {

    @JvmStatic
    fun makeVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun makeInvisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun makeGone(view: View) {
        view.visibility = View.GONE
    }
}
