/*
 * Hosts the subscription screen and shows purchase details when the view model finds an active
 * purchase, or the offer when it finds none. The view model's one-shot events become activity
 * results: a dismiss finishes as CANCELED, while a back event or a successful purchase finishes as
 * OK. Back and the FAB both go through onCloseClicked instead of finishing directly.
 */
package solnoto.fm.ui.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.binding.SubscriptionBinding
import ct.AppContainer
import event.EventObserver
import solnoto.fm.R

class SubscriptionActivity : AppCompatActivity() {

    /**
     * Scoped to this activity and built by the factory from AppContainer.
     */
    private val viewModel: ActiveSubscriptionViewModel by viewModels { AppContainer.from(this).subscriptionViewModelFactory() }
    /**
     * The first %s takes the SKU and the second takes the package name.
     */
    private val subscriptionUrlTemplate = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"

    private fun finishWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    private fun buildSubscriptionUrl(skuId: String): String {
        return String.format(subscriptionUrlTemplate, skuId, "com.example.radio")
    }

    /**
     * Does not call super, so the activity finishes only when one of the events observed in
     * onCreate arrives.
     */
    override fun onBackPressed() {
        viewModel.onCloseClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SubscriptionBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)
        setContentView(binding.root)
        viewModel.loadActivePurchase()
        viewModel.getPurchaseLive().observe(this) {
            // An active purchase shows its details and none shows the offer. commitNow applies the
            // swap before the observer returns.
            val fragment: Fragment = if (it != null) SubscriptionFragment() else SubscriptionFragment2()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitNow()
        }
        binding.actionButton.setOnClickListener {
            viewModel.onSubscribeClicked(this)
        }
        binding.fab.setOnClickListener {
            viewModel.onCloseClicked()
        }
        // Each error event carries a SKU id, and the screen opens the Play Store subscription page
        // for that SKU instead of showing text.
        viewModel.getErrorMessageLive().observe(this, EventObserver {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(buildSubscriptionUrl(it))))
        })
        viewModel.getDismissEventLive().observe(this, EventObserver {
            setResult(RESULT_CANCELED)
            finish()
        })
        // A back event finishes with RESULT_OK, the same as a successful purchase, unlike a
        // dismiss.
        viewModel.getBackEventLive().observe(this, EventObserver {
            finishWithResult()
        })
        viewModel.getPurchaseSuccessLive().observe(this, EventObserver {
            finishWithResult()
        })
        // A missing extra or a missing extras bundle is tracked as Unknown.
        val openedFrom = intent.extras?.getSerializable("openedFrom") as OpenedFrom?
        viewModel.trackOpened(openedFrom ?: OpenedFrom.Unknown)
    }

    companion object

}
