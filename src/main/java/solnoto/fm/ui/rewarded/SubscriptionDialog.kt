package solnoto.fm.ui.rewarded

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import solnoto.fm.ui.subscription.OpenedFrom
import solnoto.fm.ui.subscription.SubscriptionIntentBuilder

/**
 * The subscription offer: opens the subscription screen, telling it where the offer was made, and
 * goes again at once.
 */
class SubscriptionDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        val openedFrom = arguments?.getSerializable("openedFrom") as? OpenedFrom ?: OpenedFrom.Unknown
        startActivity(SubscriptionIntentBuilder().withContext(requireContext()).setOpenedFrom(openedFrom).build())
        dismissAllowingStateLoss()
    }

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
