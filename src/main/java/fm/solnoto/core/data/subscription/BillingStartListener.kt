package fm.solnoto.core.data.subscription

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Runs onSuccess once the billing service is connected, onFailed when it cannot be.
 */
class BillingStartListener(
    private val onSuccess: () -> Unit,
    private val onFailed: (() -> Unit)?
) : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.getResponseCode() == BillingResponseCode.OK) onSuccess() else onFailed?.invoke()
    }

    override fun onBillingServiceDisconnected() {
        onFailed?.invoke()
    }
}
