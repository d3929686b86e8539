/*
 * Shows a bottom sheet that opens fully expanded and is drawn edge to edge. Its close button
 * dismisses it, and its purchase button shows the premium dialog through DialogRouter and then
 * dismisses the sheet. onCreateDialog supplies the nested dialog subclass. Once that dialog is
 * attached to a window, it turns off decor fitting and fitsSystemWindows on the sheet's container
 * and coordinator, so insets are applied only through applySystemInsets.
 */
package app.stations.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.WindowCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dialogs.DialogRouter
import insets.applySystemInsets
import solnoto.fm.R
import solnoto.fm.ui.rewarded.PremiumDialog

class PremiumBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        FullscreenBottomSheetDialog(requireContext(), theme).apply {
            // Setting the state before the dialog is shown makes the sheet open at full height
            // instead of stopping at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.bottom_sheet_pp_premium_2, container, false)
            .apply {
                applySystemInsets(false, false, true, true)

                findViewById<Button>(R.id.btn_close).setOnClickListener {
                    dismiss()
                }

                findViewById<Button>(R.id.btn_purchase).setOnClickListener {
                    // The premium dialog is routed first, while this fragment has not yet been
                    // dismissed.
                    openPremium()
                    dismiss()
                }
            }

    private fun openPremium() {
        DialogRouter.show(this, PremiumDialog.create(), "premium")
    }


    class FullscreenBottomSheetDialog(context: Context, themeId: Int) : BottomSheetDialog(context, themeId) {

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()

            // This step is skipped when the dialog has no window.
            window?.let {
                WindowCompat.setDecorFitsSystemWindows(it, false)
            }

            // These views are looked up by Material library ids; if one is not found, its step is
            // skipped.
            findViewById<View?>(com.google.android.material.R.id.container)?.let { view ->
                view.fitsSystemWindows = false
                view.applySystemInsets(false, false, true, false)
            }

            findViewById<View?>(com.google.android.material.R.id.coordinator)?.let { view ->
                view.fitsSystemWindows = false
            }
        }
    }
}
