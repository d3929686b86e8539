/*
 * Runs the onboarding flow in a ViewPager2 whose swiping is turned off, so pages change only when
 * the view model's step LiveData emits. There are three page-indicator views, or four when the
 * remote feature is enabled. That count is given to both the view model and the pager adapter.
 * Dismiss and back events end the activity with RESULT_CANCELED, and the refresh event ends it
 * with RESULT_OK.
 */
package solnoto.fm.ui.onboarding

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.binding.OnboardingBinding as OnBoardingActivityBinding
import app.binding.OnboardingBindingImpl
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ct.AppContainer
import event.EventObserver
import solnoto.fm.R

class OnBoardingActivity : AppCompatActivity() {

    private lateinit var binding: OnBoardingActivityBinding
    private lateinit var indicators: MutableList<ImageView>
    private val viewModel by viewModels<OnboardingViewModel> { AppContainer.from(this).onBoardingViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        // The indicators must be collected first, because their count sizes the pager. This also
        // has to follow setContentView so that findViewById can find them.
        setupPager(setupIndicators())
        observeViewModel()
        closeButton.setOnClickListener { viewModel.onCloseClicked() }
    }

    private val closeButton: FloatingActionButton
        get() = findViewById(R.id.closeButton)


    private fun observeViewModel() {
        // Each step value moves the pager, refills the indicators and shows or hides the close
        // button, in that order.
        viewModel.step.observe(this) { handlePageChanged(it) }
        viewModel.getDismissEventLive().observe(this, EventObserver { onCloseRequested(it) })
        viewModel.getBackEventLive().observe(this, EventObserver { onCloseRequested(it) })
        viewModel.getRefreshEventLive().observe(this, EventObserver { onDoneRequested(it) })
    }

    private fun handlePageChanged(pageIndex: Int) {
        binding.pager.currentItem = pageIndex
        updateIndicators(pageIndex)
        updateCloseButton(pageIndex)
    }

    private fun onCloseRequested(it: Any) {
        cancelAndFinish()
    }

    private fun onDoneRequested(it: Any) {
        finishWithSuccess()
    }

    override fun onBackPressed() {
        viewModel.onBackClicked()
    }

    private fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun createBinding(): OnBoardingActivityBinding {
        return OnboardingBindingImpl(null, layoutInflater.inflate(R.layout.activity_onboarding, null, false)).also {
            it.lifecycleOwner = this
            it.setViewModel(viewModel)
        }
    }

    private fun setupPager(pagesCount: Int) {
        with(binding.pager) {
            // Users cannot swipe. Only currentItem, set from the step observer, changes the page.
            isUserInputEnabled = false
            adapter = OnBoardingPagerAdapter(this@OnBoardingActivity, pagesCount)
        }
    }

    private fun setupIndicators(): Int {
        indicators = mutableListOf()
        indicators.add(findViewById(R.id.indicatorFirst))
        indicators.add(findViewById(R.id.indicatorSecond))
        indicators.add(findViewById(R.id.indicatorThird))
        // With the flag on, a fourth indicator is made visible. This raises the page count to
        // four, so index 3 becomes reachable.
        if (viewModel.isRemoteFeatureEnabled()) {
            indicators.add(findViewById<ImageView>(R.id.indicatorExtra).apply { visibility = View.VISIBLE })
        }
        val pagesCount = indicators.size
        viewModel.setPageCount(pagesCount)
        return pagesCount
    }

    private fun updateIndicators(position: Int) {
        with(indicators) {
            // indicators up to the current page are filled, the rest are cleared
            for (i in 0 until size) {
                // For example, at position 1 of 4, indicators 0 and 1 get the active shape and
                // indicators 2 and 3 get the inactive one.
                this[i].setBackgroundResource(
                    if (i <= position) R.drawable.shape_is_active_true else R.drawable.shape_is_active_false
                )
            }
        }
    }

    private fun updateCloseButton(position: Int) {
        with(closeButton) {
            // The button is shown only on index 3, which the pager adapter maps to the
            // subscription fragment. With three pages it stays hidden.
            if (position == 3) show() else hide()
        }
    }

}
