package solnoto.fm.ui.rewarded

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import solnoto.fm.R
import solnoto.fm.ui.subscription.OpenedFrom

/**
 * The subscription offer. With no billing service in the app, it tells the user that a subscription
 * cannot be bought.
 */
class SubscriptionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.subscription_dialog_title)
            .setMessage(R.string.subscription_dialog_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    fun show(manager: FragmentManager) {
        show(manager, "subscription_dialog")
    }

    companion object {
        fun newInstance(payedStationId: Int?, openedFrom: OpenedFrom): SubscriptionDialog =
            SubscriptionDialog().apply {
                arguments = Bundle().apply {
                    payedStationId?.let { putInt("payed_station_id", it) }
                    putSerializable("openedFrom", openedFrom)
                }
            }
    }
}
