package bindings

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * For a view drawn behind the system bars: adds the bars' insets on the chosen sides to the
 * padding the view has in its layout, each time the window insets change.
 */
fun View.applyPadding(start: Boolean = false, top: Boolean = false, end: Boolean = false, bottom: Boolean = false) {
    val initial = intArrayOf(paddingStart, paddingTop, paddingEnd, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val rtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        view.setPaddingRelative(
            initial[0] + if (start) (if (rtl) bars.right else bars.left) else 0,
            initial[1] + if (top) bars.top else 0,
            initial[2] + if (end) (if (rtl) bars.left else bars.right) else 0,
            initial[3] + if (bottom) bars.bottom else 0
        )
        windowInsets
    }
}
