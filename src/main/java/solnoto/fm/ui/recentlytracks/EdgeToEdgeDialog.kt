/*
 * Bottom-sheet dialog that, once attached, lets its window draw behind the system bars and keeps
 * the sheet's container and coordinator from padding themselves for those bars.
 */
package solnoto.fm.ui.recentlytracks

import android.content.Context
import android.view.View
import androidx.core.view.WindowCompat
import bindings.applyPadding
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class EdgeToEdgeDialog(
    context: Context,
    theme: Int
) : BottomSheetDialog(context, theme) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }

        // A view missing under these library ids is skipped.
        findViewById<View>(R.id.container)?.apply {
            fitsSystemWindows = false
            applyPadding(end = true)
        }

        findViewById<View>(R.id.coordinator)?.apply {
            fitsSystemWindows = false
        }
    }
}
