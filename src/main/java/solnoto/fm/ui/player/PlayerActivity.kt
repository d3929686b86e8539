/*
 * Runs a station player screen: a looping pager of station covers, playback controls, a loading
 * state and ad slots, with clicks and swipes handed to a PlayerPresenter that drives the screen
 * back through the StationsView callbacks such as showStations, highlightStation and
 * showPlayingStation. onCreate builds the views and the pager first, then the ad controllers, and
 * the presenter last. Button and swipe station changes both end in switchStation, which logs an
 * analytics event, tells the presenter and may show a "swipe_station" interstitial. Intent extras
 * carry the station id and type plus the enter-with-ads and auto-play flags between launches.
 */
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
import analytics.AnalyticsEvent
import app.binding.MainPlayerBinding
import app.station2.IconViewModel
import app.station2.PlayerViewModel
import app.stations.ui.LoopingPageCallback
import app.stations.ui.PlayerContract
import app.stations.ui.StationAdapter
import app.stations.ui.StationsView
import ct.AppContainer
import ct.ViewUtils
import insets.applySystemInsets
import intents.PendingIntentFlags
import themeutils.ThemeAttributes
import solnoto.fm.R
import solnoto.fm.ui.advertisement.AdsController
import solnoto.fm.ui.advertisement.AdsHost
import solnoto.fm.ui.advertisement.CompanionAdView
import solnoto.fm.ui.advertisement.InterstitialAdController

class PlayerActivity : AppCompatActivity(), StationsView, AdsHost, CompanionAdView {

    private lateinit var binding: MainPlayerBinding
    private lateinit var viewPager: ViewPager2
    private lateinit var stationsAdapter: StationAdapter
    /**
     * Assigned at the end of onCreate; onSaveInstanceState and the ad callback both read it.
     */
    private lateinit var presenter: PlayerContract
    private var bannerAdManager: AdsController? = null
    /**
     * Stays null when the container provides no interstitial ads, and every ad check goes through
     * it with ?. so that case simply shows no interstitial.
     */
    private var interstitialAdManager: InterstitialAdController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge, so the insets are applied by hand to the top and bottom buttons
        // below.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = MainPlayerBinding.inflate(layoutInflater, null, false)
        binding.buttonOne.applySystemInsets(top = true)
        binding.buttonEight.applySystemInsets(bottom = true)
        setContentView(binding.root)

        // Must exist before setupCoverPager, which sets it as the pager's adapter.
        stationsAdapter = StationAdapter()
        setupCoverPager()

        binding.buttonOne.setOnClickListener { onBackPressed() }
        binding.buttonThree.setOnClickListener { switchToNextStation() }
        binding.buttonFive.setOnClickListener { switchToPreviousStation() }

        binding.progressBar.indeterminateDrawable = createLoadingDrawable()

        binding.imageSwitcher.setFactory { createImageView() }
        binding.imageSwitcher.inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        binding.imageSwitcher.outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
        // TextView only scrolls marquee text on selected views, so both labels are marked
        // selected.
        binding.textThree.isSelected = true
        binding.textFour.isSelected = true

        initBannerAd()
        initInterstitialAd()
        // The presenter is built last so any state it pushes lands on views and ad controllers
        // that already exist.
        initPresenter(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAdManager?.release()
        // Detaches the player model and flushes the binding at once, rather than waiting for a
        // later frame.
        binding.setPlayerViewModel(null)
        binding.executePendingBindings()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the onResume that follows read the new launch's ad
        // flag.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but the flag is removed after its first check, so an intent
        // triggers at most one entry ad.
        handleEnterWithAds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val intent = getIntent()
        // The presenter writes the current station into the intent so a recreated screen reopens
        // it; on a configuration change the auto-play flag is also dropped so recreation is not
        // treated as a new auto-play request.
        presenter.addStationExtra(intent)
        if (isChangingConfigurations) intent.removeExtra("KEY_EXTRA_AUTO_PLAY_ENABLED")
        super.onSaveInstanceState(outState)
    }

    override fun highlightStation(stationId: Int) {
        val position = stationsAdapter.getPosition(stationId)
        // A negative position means the station is not in the adapter's list, and the pager is
        // left where it is.
        if (position < 0) return
        viewPager.setCurrentItem(position)
    }

    override fun showRecentStations(stations: List<IconViewModel>) {
        stationsAdapter.submitList(stations)
    }

    override fun showPlayingStation(playingStationBrowser: PlayerViewModel) {
        binding.setPlayerViewModel(playingStationBrowser)
    }

    override val activity: AppCompatActivity
        get() = this

    override fun showFragmentDialog(dialog: DialogFragment) {
        showDialog(dialog)
    }

    override fun showDialog(dialogFragment: DialogFragment) {
        dialogFragment.show(supportFragmentManager, dialogFragment.tag)
    }

    override fun close() {
        finish()
    }

    override fun hideLoading() {
        ViewUtils.makeGone(binding.progressBar)
        ViewUtils.makeGone(binding.dividerView)
        ViewUtils.makeGone(binding.textOne)
        // textTwo is swapped back in only when loading ends; showLoading hides it as invisible
        // rather than gone, so it keeps its space in the layout.
        ViewUtils.makeVisible(binding.textTwo)
    }

    override fun showLoading() {
        ViewUtils.makeInvisible(binding.textTwo)
        ViewUtils.makeVisible(binding.progressBar)
        ViewUtils.makeVisible(binding.dividerView)
        ViewUtils.makeVisible(binding.textOne)
    }

    /**
     * The banner goes into containerFrame, and pending bindings are flushed so the change shows
     * immediately.
     */
    override fun showBanner(banner: View) {
        binding.containerFrame.let {
            it.addView(banner)
            ViewUtils.makeVisible(it)
        }.also {
            binding.executePendingBindings()
        }
    }

    override fun hideBanner() {
        // Removes every child of the frame, so clearBanner, which calls this, also empties it.
        binding.containerFrame.let {
            ViewUtils.makeInvisible(it)
            it.removeAllViews()
        }.also {
            binding.executePendingBindings()
        }
    }

    override fun clearBanner() {
        hideBanner()
    }

    override fun showCompanion(companionView: ViewGroup) {
        binding.overlayFrame.let {
            it.addView(companionView)
            ViewUtils.makeVisible(it)
        }
    }

    override fun onCompanionClosed() {
        binding.overlayFrame.let {
            ViewUtils.makeInvisible(it)
            it.removeAllViews()
        }
    }

    override fun setRecentlyTracksVisibility(recentlyTracksVisibility: Int) {
        // The value is used as a raw View visibility constant, for example View.GONE.
        binding.buttonEight.visibility = recentlyTracksVisibility
    }

    override fun showStations(stations: List<IconViewModel>) {
        // Both this and showRecentStations submit to the same adapter, so whichever runs last
        // decides the list.
        stationsAdapter.submitList(stations)
    }

    private fun handleEnterWithAds() {
        // Both the extra and a ready "click_stream_station" placement are needed; the extra is
        // removed either way.
        val enterWithAds = intent.getBooleanExtra("KEY_EXTRA_ENTER_WITH_ADS", false)
            && isAdAvailable("click_stream_station")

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

    /**
     * Button presses use "switch_station" and pager swipes use "swipe_station" as the event name.
     */
    private fun switchStation(currentItem: Int, eventName: String) {
        trackEvent(eventName)
        selectStation(currentItem)
    }

    private fun selectStation(stationPosition: Int) {
        // The adapter maps the position to a station, the presenter handles the click, and then a
        // swipe ad may follow.
        val station = stationsAdapter.getStation(stationPosition)
        presenter.onStationClick(station)
        showSwipeAd()
    }

    // Wraps around to the first station after the last one
    private fun nextPosition(): Int {
        val itemCount = stationsAdapter.itemCount
        // With 5 items, current 2 gives 3, and current 4 gives 4 + 1 < 5 false, so 0.
        return when (viewPager.currentItem + 1 < itemCount) {
            true -> viewPager.currentItem + 1
            false -> 0
        }
    }

    // Wraps around to the last station before the first one
    private fun previousPosition(): Int {
        val itemCount = stationsAdapter.itemCount

        // With 5 items, current 3 gives 3 - 1 = 2, and current 0 gives 5 - 1 = 4; with an empty
        // adapter the result is -1.
        return when (viewPager.currentItem > 0) {
            true -> viewPager.currentItem
            false -> itemCount
        } - 1
    }

    private fun trackEvent(eventName: String) {
        // Every event from this screen is logged with the fixed second value "player".
        AppContainer.from(this).provideAnalytics()
            .logRecord(AnalyticsEvent(eventName, "player"))
    }

    /**
     * False when there is no interstitial controller at all.
     */
    private fun isAdAvailable(placement: String) = interstitialAdManager?.isReady(placement) ?: false

    private fun showAd(manager: InterstitialAdController, placement: String) {
        manager.showInterstitial(
            placement = placement,
            callback = object : InterstitialAdController.InterstitialAdCallback {
                // Nothing happens when the ad starts; only its close reaches the presenter.
                override fun onAdStarted() = Unit

                // The ad closed: the placement goes on.
                override fun onBackSkipped() {
                    presenter.onPlacement(placement)
                }
            }
        )
    }

    private fun setupCoverPager() {
        viewPager = binding.pager.also { pager ->
            pager.clipToPadding = false
            pager.clipChildren = false
            pager.offscreenPageLimit = 2
            // The 26 dp margin becomes pixels, for example 52 px at density 2.0.
            pager.setPageTransformer(MarginPageTransformer((26 * pager.resources.displayMetrics.density).toInt()))
            (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
            pager.adapter = stationsAdapter
            // The looping callback reports a settled page, and the current item is then treated as
            // a swiped station.
            pager.registerOnPageChangeCallback(LoopingPageCallback(pager) {
                switchStation(pager.currentItem, "swipe_station")
            })
        }
    }

    private fun initBannerAd() {
        // Built when either kind of ad is present, so an interstitial-only setup also gets a
        // controller, with no banner ads.
        if (AppContainer.from(this).provideBannerAds() != null
            || AppContainer.from(this).provideInterstitialAds() != null
        ) {
            // Either ad source passed here may still be null.
            bannerAdManager = AdsController(
                this,
                AppContainer.from(this).provideBannerAds(),
                AppContainer.from(this).provideInterstitialAds(),
                AppContainer.from(this).provideAdsSettings()
            )
        }
    }

    private fun initInterstitialAd() {
        AppContainer.from(this).provideInterstitialAds()?.also { interstitialAds ->
            interstitialAds.start(this)
            interstitialAdManager = InterstitialAdController(this, this, interstitialAds)
        }
    }

    private fun initPresenter(intent: Intent) {
        // The launch intent is passed in here, so the first station comes from its extras.
        presenter = PlayerPresenter(
            view = this,
            intent = intent,
            playerInteractor = AppContainer.from(this).playerInteractor(),
            activity = this,
            problemsInteractor = AppContainer.from(this).problemsInteractor(),
            analyticsInteractor = AppContainer.from(this).provideAnalytics(),
            getStreamStationsUseCase = AppContainer.from(this).streamStationsUseCase(),
            checkSubscriptionUseCase = AppContainer.from(this).provideCheckSubscriptionUseCase(),
            needShowDisableAdsDialogUseCase = AppContainer.from(this).needShowDisableAdsDialogUseCase(),
            remoteConfigInteractor = AppContainer.from(this).provideRemoteConfig()
        )
        // The presenter is bound as the layout's playlist model, so the layout can reach it.
        binding.setPlaylistViewModel(presenter)
    }

    private fun createLoadingDrawable(): Drawable {
        return CircularProgressDrawable(this).also {
            // A 3 dp stroke, for example 9 px at density 3.0, in the theme's colorError.
            it.strokeWidth = 3 * resources.displayMetrics.density
            it.setColorSchemeColors(ThemeAttributes.resolveColor(this, com.google.android.material.R.attr.colorError))
        }
    }

    /**
     * The image switcher calls this for each child it needs; each one fills the frame and is
     * center-cropped.
     */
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
            // The station id and type set here are the extras the presenter receives through the
            // launch intent.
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
                // This flag is read and then removed by handleEnterWithAds on the next resume.
                it.putExtra("KEY_EXTRA_ENTER_WITH_ADS", true)
            }
        }

        fun createAutoPlayPendingIntent(
            context: Context,
            stationId: Int,
            stationType: Int
        ): PendingIntent? {
            // Built from the ad intent, so it also carries the enter-with-ads flag, with auto-play
            // set to true.
            return createAdIntent(context, stationId, stationType)
                .also { it.putExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", true) }
                .let {
                    // Request code 0 and FLAG_UPDATE_CURRENT mean every call targets the same
                    // PendingIntent for this activity, since extras do not count when intents are
                    // matched, so the latest call's station extras replace earlier ones.
                    PendingIntent.getActivity(
                        context,
                        0,
                        it,
                        PendingIntentFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                }
        }
    }
}
