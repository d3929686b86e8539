package solnoto.fm.ui.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import solnoto.fm.ui.subscription.ActivitySubscriptionBinding
import livedata.EventObserver
import viewmodel.TracksViewModelFactory
import solnoto.fm.R

class SubscriptionActivity : AppCompatActivity() {

    private val viewModel: SubscriptionViewModel by viewModels { TracksViewModelFactory(this) }
    private val subscriptionUrlTemplate = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"

    private fun finishWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    private fun buildSubscriptionUrl(skuId: String): String {
        // Only the sku varies and the package is fixed: sku "monthly" gives
        // ...subscriptions?sku=monthly&package=com.example.radio.
        return String.format(subscriptionUrlTemplate, skuId, "com.example.radio")
    }

    /**
     * Back does not finish directly. It goes through the same view model call as the cancel
     * button.
     */
    override fun onBackPressed() {
        viewModel.onCancelClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySubscriptionBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        setContentView(binding.root)
        viewModel.onViewCreated()
        viewModel.inOnBoarding.observe(this) {
            // Any non-null value shows onboarding and null shows the offer. commitNow applies the
            // swap before the observer returns.
            val fragment: Fragment = if (it != null) SubscriptionOnBoardingFragment() else SubscriptionOfferFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitNow()
        }
        binding.subscribeButton.setOnClickListener {
            viewModel.onSubscribeClick()
        }
        binding.cancelButton.setOnClickListener {
            viewModel.onCancelClick()
        }
        viewModel.offerDeepLinkEvent.observe(this, EventObserver {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(buildSubscriptionUrl(it))))
        })
        viewModel.offerShowCancelEvent.observe(this, EventObserver {
            setResult(RESULT_CANCELED)
            finish()
        })
        // This finishes with RESULT_OK, the same as finishWithOkEvent.
        viewModel.startOnBoardingEvent.observe(this, EventObserver {
            finishWithResult()
        })
        viewModel.finishWithOkEvent.observe(this, EventObserver {
            finishWithResult()
        })
        // A missing extra, or no extras at all, becomes OpenedFrom.Unknown.
        val openedFrom = intent.extras?.getSerializable("openedFrom") as OpenedFrom?
        viewModel.setOpenedFrom(openedFrom ?: OpenedFrom.Unknown)
    }

    companion object

}
