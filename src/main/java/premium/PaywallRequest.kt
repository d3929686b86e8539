package premium

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import solnoto.fm.R
import solnoto.fm.ui.subscription.OpenedFrom

/**
 * The paywall of a paid station. With no billing service in the app, it tells the user that the
 * station comes with a subscription that cannot be bought here.
 */
class PaywallRequest : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.paywall_title)
            .setMessage(R.string.paywall_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun newInstance(payedStationId: Int?, openedFrom: OpenedFrom?): PaywallRequest =
            PaywallRequest().apply {
                arguments = Bundle().apply {
                    payedStationId?.let { putInt("payed_station_id", it) }
                    openedFrom?.let { putSerializable("openedFrom", it) }
                }
            }
    }
}
