/*
 * Shown when a rewarded video fails. It inflates its layout and wires two buttons: one opens the
 * subscription dialog and closes this one, the other only closes it.
 */
package solnoto.fm.ui.rewarded

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import solnoto.fm.R
import solnoto.fm.ui.subscription.OpenedFrom

class RewardedErrorDialog : DialogFragment() {
    private fun onConfirmClick(view: View) {
        // The subscription dialog goes on the parent fragment manager, the same one that holds
        // this dialog, so dismissing this dialog right after does not remove it.
        SubscriptionDialog.newInstance(null, OpenedFrom.Unknown).show(parentFragmentManager)
        dismiss()
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    fun showErrorDialog(manager: FragmentManager) {
        show(manager, "rewarded_video_error_dialog")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_video_xz_title, container, false)
        view.findViewById<View>(R.id.view_video_check_subscribe_title_btn).setOnClickListener(
            this@RewardedErrorDialog::onConfirmClick
        )
        view.findViewById<View>(R.id.view_video_open_subscribe_title_btn).setOnClickListener(
            this@RewardedErrorDialog::onDismissClick
        )
        return view
    }
}
