package solnoto.fm.ui.player

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import ct.AppContainer
import ct.ViewUtils
import hf.PendingIntentFlags
import hf.ThemeAttributes
import pu.styleAsBackdropButton
import at.PlayerBinding
import au.PlayerState
import au.Station2
import tracking.AnalyticsEvent
import solnoto.fm.ui.advertisement.AdsController
import solnoto.fm.ui.advertisement.AdsHost
import solnoto.fm.ui.advertisement.HostActivityProvider
import solnoto.fm.ui.advertisement.InterstitialAdManager
import zt.PageChangeCallback
import zt.PlayerActions
import zt.PlayerView
import zt.StationsAdapter

class PlayerActivity : AppCompatActivity(), PlayerView, AdsHost, HostActivityProvider {

    private lateinit var binding: PlayerBinding
    private lateinit var viewPager: ViewPager2
    private lateinit var stationsAdapter: StationsAdapter
    private lateinit var presenter: PlayerActions
    private var bannerAdManager: AdsController? = null
    private var interstitialAdManager: InterstitialAdManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so views must handle window insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = PlayerBinding.inflate(layoutInflater, null, false)
        binding.buttonBack.styleAsBackdropButton(top = true)
        binding.buttonRecentlyTracks.styleAsBackdropButton(bottom = true)
        setContentView(binding.root)

        // Must be set before setupCoverPager, which reads this lateinit adapter.
        stationsAdapter = StationsAdapter()
        setupCoverPager()

        binding.buttonBack.setOnClickListener { onBackPressed() }
        binding.buttonNext.setOnClickListener { switchToNextStation() }
        binding.buttonPrevious.setOnClickListener { switchToPreviousStation() }

        binding.progressNoConnection.indeterminateDrawable = createLoadingDrawable()

        binding.imageSwitcher.setFactory { createImageView() }
        binding.imageSwitcher.inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        binding.imageSwitcher.outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
        // A selected TextView runs a marquee ellipsize without needing focus.
        binding.textStationName.isSelected = true
        binding.textTrackName.isSelected = true

        initBannerAd()
        initInterstitialAd()
        initPresenter(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAdManager?.release()
        // Clears the bound state and applies it at once, so the binding no longer refers to it
        // after destroy.
        binding.playerState = null
        binding.executePendingBindings()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the intent so the next onResume reads the new intent's extras. The presenter
        // still holds the intent it was built with.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        handleEnterWithAds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val intent = getIntent()
        presenter.saveIntent(intent)
        // Runs only after the presenter has saved the intent, and only on a configuration change,
        // so the saved intent keeps the auto-play extra while the same intent read later does not.
        if (isChangingConfigurations) intent.removeExtra("KEY_EXTRA_AUTO_PLAY_ENABLED")
        super.onSaveInstanceState(outState)
    }

    override fun scrollToStation(stationId: Int) {
        val position = stationsAdapter.getPosition(stationId)
        // A negative position means the id is not in the current list, so the pager is left where
        // it is.
        if (position < 0) return
        viewPager.setCurrentItem(position)
    }

    override fun updateStations(stations: List<Station2>) {
        stationsAdapter.submitList(stations)
    }

    override fun bindPlayingStation(playingStationBrowser: PlayerState) {
        binding.playerState = playingStationBrowser
    }

    override fun getHostActivity(): AppCompatActivity = this

    override fun showDialog(dialogFragment: DialogFragment) {
        dialogFragment.show(supportFragmentManager, dialogFragment.tag)
    }

    override fun close() {
        finish()
    }

    override fun showNoConnection() {
        ViewUtils.hide(binding.progressNoConnection)
        ViewUtils.hide(binding.boxNoConnection)
        ViewUtils.hide(binding.textNoConnection)
        ViewUtils.show(binding.textScreenTitle)
    }

    override fun hideNoConnection() {
        ViewUtils.invisible(binding.textScreenTitle)
        ViewUtils.show(binding.progressNoConnection)
        ViewUtils.show(binding.boxNoConnection)
        ViewUtils.show(binding.textNoConnection)
    }

    override fun showBanner(banner: View) {
        binding.bannerContainer.let {
            it.addView(banner)
            ViewUtils.show(it)
        }.also {
            binding.executePendingBindings()
        }
    }

    override fun hideBanner() {
        binding.bannerContainer.let {
            // Made invisible, not gone, so the container keeps its space in the layout.
            ViewUtils.invisible(it)
            it.removeAllViews()
        }.also {
            binding.executePendingBindings()
        }
    }

    override fun showCompanionView(companionView: ViewGroup) {
        binding.companionContainer.let {
            it.addView(companionView)
            ViewUtils.show(it)
        }
    }

    override fun hideCompanionView() {
        binding.companionContainer.let {
            ViewUtils.invisible(it)
            it.removeAllViews()
        }
    }

    override fun setRecentlyTracksVisibility(recentlyTracksVisibility: Int) {
        binding.buttonRecentlyTracks.visibility = recentlyTracksVisibility
    }

    override fun showStations(stations: List<Station2>) {
        stationsAdapter.submitList(stations)
    }

    private fun handleEnterWithAds() {
        val enterWithAds = intent.getBooleanExtra("KEY_EXTRA_ENTER_WITH_ADS", false)
            && isAdAvailable("click_stream_station")

        // Removed whether or not an ad was shown, so one launch intent triggers the entry ad on at
        // most one resume. The value is read above before it is removed.
        intent.removeExtra("KEY_EXTRA_ENTER_WITH_ADS")
        if (enterWithAds) {
            interstitialAdManager?.also { showAd(it, "click_stream_station") }
        }
    }

    private fun showSwipeAd() {
        if (isAdAvailable("swipe_station")) interstitialAdManager?.also {
            showAd(it, "swipe_station")
        }
    }

    private fun switchToNextStation() {
        switchStation(nextPosition(), "switch_station")
    }

    private fun switchToPreviousStation() {
        switchStation(previousPosition(), "switch_station")
    }

    private fun switchStation(currentItem: Int, eventName: String) {
        trackEvent(eventName)
        selectStation(currentItem)
    }

    private fun selectStation(stationPosition: Int) {
        val station = stationsAdapter.getStation(stationPosition)
        presenter.playStation(station)
        // Runs after every selection, from a swipe or a button. Only the analytics event name
        // tells them apart.
        showSwipeAd()
    }

    // Wraps around to the first station after the last one
    private fun nextPosition(): Int {
        val itemCount = stationsAdapter.itemCount
        // With 5 stations, item 4 gives 0 and item 2 gives 3. With no stations it gives 0.
        return when (viewPager.currentItem + 1 < itemCount) {
            true -> viewPager.currentItem + 1
            false -> 0
        }
    }

    // Wraps around to the last station before the first one
    private fun previousPosition(): Int {
        val itemCount = stationsAdapter.itemCount

        // With 5 stations, item 0 gives 5 - 1 = 4 and item 3 gives 2. With no stations it gives
        // -1.
        return when (viewPager.currentItem > 0) {
            true -> viewPager.currentItem
            false -> itemCount
        } - 1
    }

    private fun trackEvent(eventName: String) {
        AppContainer.from(this).analyticsInteractor()
            .track(AnalyticsEvent(eventName, "player"))
    }

    private fun isAdAvailable(placement: String) = interstitialAdManager?.canShow(placement) ?: false

    private fun showAd(manager: InterstitialAdManager, placement: String) {
        manager.show(
            placement = placement,
            callback = object : InterstitialAdManager.Callback {
                override fun onAdClosed() {
                    presenter.onAdCompleted()
                }

                override fun onAdFailed() {
                    presenter.onAdRequestFailed(placement)
                }
            }
        )
    }

    private fun setupCoverPager() {
        viewPager = binding.viewPagerCover.also { pager ->
            pager.clipToPadding = false
            pager.clipChildren = false
            pager.offscreenPageLimit = 2
            // Converts 26dp to pixels. At density 2.0 this is 52 px.
            pager.setPageTransformer(MarginPageTransformer((26 * pager.resources.displayMetrics.density).toInt()))
            (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
            pager.adapter = stationsAdapter
            pager.registerOnPageChangeCallback(PageChangeCallback(pager) {
                switchStation(pager.currentItem, "swipe_station")
            })
        }
    }

    private fun initBannerAd() {
        // Built when either ad unit id is present, so a companion-only setup also gets a
        // controller, with a null banner id.
        if (AppContainer.from(this).bannerAdUnitId() != null
            || AppContainer.from(this).companionAdUnitId() != null
        ) {
            bannerAdManager = AdsController(
                activity = this,
                bannerAdUnitId = AppContainer.from(this).bannerAdUnitId(),
                stationsInteractor = AppContainer.from(this).stationsInteractor()
            )
        }
    }

    private fun initInterstitialAd() {
        // With no interactor the manager stays null, and isAdAvailable then returns false for
        // every placement.
        AppContainer.from(this).interstitialInteractor()?.also { interstitialInteractor ->
            interstitialInteractor.start(this)
            interstitialAdManager = InterstitialAdManager(this, this, interstitialInteractor)
        }
    }

    private fun initPresenter(intent: Intent) {
        presenter = PlayerPresenter(
            playerView = this,
            intent = intent,
            playerInteractor = AppContainer.from(this).playerInteractor(),
            adsHostActivityProvider = this,
            problemsInteractor = AppContainer.from(this).problemsInteractor(),
            stationInteractor = AppContainer.from(this).stationsInteractor(),
            analyticsInteractor = AppContainer.from(this).analyticsInteractor(),
            streamStationsUseCase = AppContainer.from(this).streamStationsUseCase(),
            checkSubscriptionUseCase = AppContainer.from(this).subscriptions().checkSubscriptionUseCase(),
            needDialogDisableAdsInteractor = AppContainer.from(this).needShowDisableAdsDialogUseCase(),
            remoteConfigInteractor = AppContainer.from(this).remoteConfigInteractor()
        )
        binding.presenter = presenter
    }

    private fun createLoadingDrawable(): Drawable {
        return CircularProgressDrawable(this).also {
            // 3dp stroke. At density 3.0 this is 9 px.
            it.strokeWidth = 3 * resources.displayMetrics.density
            it.setColorSchemeColors(ThemeAttributes.resolveColor(this, com.appsflyer.R.attr.colorError))
        }
    }

    private fun createImageView(): ImageView = ImageView(this).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    companion object {
        fun createIntent(
            context: Context,
            stationId: Int,
            stationType: Int
        ): Intent {
            return Intent(context, PlayerActivity::class.java).also { intent ->
                intent.putExtra("stationId", stationId)
                intent.putExtra("KEY_EXTRA_STATION_TYPE", stationType)
            }
        }

        fun createAdIntent(
            context: Context,
            stationId: Int,
            stationType: Int
        ): Intent {
            return createIntent(
                context = context,
                stationId = stationId,
                stationType = stationType
            ).also {
                // handleEnterWithAds reads this flag on resume and then removes it.
                it.putExtra("KEY_EXTRA_ENTER_WITH_ADS", true)
            }
        }

        fun createAutoPlayPendingIntent(
            context: Context,
            stationId: Int,
            stationType: Int
        ): PendingIntent? {
            // Built from the ad intent, so it also carries the enter-with-ads flag, with auto-play
            // set to false.
            return createAdIntent(context, stationId, stationType)
                .also { it.putExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", false) }
                .let {
                    PendingIntent.getActivity(
                        context,
                        0,
                        it,
                        PendingIntentFlags.compose(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                }
        }
    }
}
