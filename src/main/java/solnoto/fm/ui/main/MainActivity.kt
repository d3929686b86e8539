/*
 * Hosts the app's main screen: a bottom navigation bar wired to a Navigation component host, an ad
 * banner area with a disable-ads button, and badge views on two tabs. On each launch or new intent
 * it first checks for a "deep_link" extra. If one is present it forwards that link and closes.
 * Otherwise it routes the intent action to a tab, the chat screen or the premium dialog. View
 * state lives in nullable fields that initViews fills, while MainPresenter and AdsController call
 * back through the MainView and AdsHost methods to show banners, tabs, snackbars and promos. The
 * destination listener is active only between onResume and onPause.
 */
package solnoto.fm.ui.main

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import bu.ActivityHelper
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import ct.AppContainer
import ct.ViewUtils
import intents.PendingIntentFlags
import analytics.AnalyticsEvent
import cf.StationForPlay
import xq.LiveDataObserver
import solnoto.fm.R
import solnoto.fm.ui.advertisement.AdsController
import solnoto.fm.ui.advertisement.AdsHost
import solnoto.fm.ui.player.PlayerActivity
import solnoto.fm.ui.promo.PromoActivity
import solnoto.fm.ui.rewarded.PremiumDialog
import solnoto.fm.ui.subscription.OpenedFrom as PremiumEntryPoint

class MainActivity : AppCompatActivity(), MainView, AdsHost, NavController.OnDestinationChangedListener {

    /**
     * Stays null until initViews runs, which never happens on the deep-link path, so every use
     * goes through a null check.
     */
    private var bottomNav: BottomNavigationView? = null
    /**
     * Badge view added to the nav_settings item by addBadgeView; it is not the menu item itself.
     */
    private var settingsTab: View? = null
    /**
     * Badge view added to the nav_chat item by addBadgeView.
     */
    private var homeTab: View? = null
    private var bannerContainer: FrameLayout? = null
    private var disableAdsButton: MaterialButton? = null
    /**
     * Null when the container provides neither banner nor interstitial ads (see initAds).
     */
    private var adsController: AdsController? = null
    private var presenter: MainPresenterContract? = null

    override val activity: AppCompatActivity
        get() = this

    /**
     * A deep link skips all view, presenter and ad setup, because openDeepLinkAndFinish closes the
     * activity at once. On Android, calling finish() in onCreate goes straight to onDestroy, so
     * onResume never touches the missing nav host.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        if (hasDeepLink(intent)) {
            openDeepLinkAndFinish(intent)
        } else {
            // Views must exist before the presenter and ads, since both report back through
            // methods that use bannerContainer, bottomNav and the tab badges.
            initViews()
            initPresenter()
            initAds()

            // When recreated after a theme change, the intent is not handled again, so the user
            // stays on the tab the saved state restores.
            if (!wasThemeChanged()) {
                handleIntentAction(intent, true)
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reselects the tab stored by onSaveInstanceState, for example R.id.nav_settings, which
        // routes through the item-selected listener to that destination.
        selectTab(savedInstanceState.getInt(KEY_OPENED_ITEM))
    }

    override fun onResume() {
        super.onResume()
        // Attaches the ad twister on every resume, not once, so it is re-bound after each return
        // to the screen.
        bindAdTwister()
        // Added here and removed in onPause, so destination changes made while paused do not
        // toggle the tabs or the disable-ads button.
        navController.addOnDestinationChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        navController.removeOnDestinationChangedListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent is treated like a launch. The difference is that isStartAppAction is false,
        // so an unknown action keeps the current tab instead of jumping to home.
        if (hasDeepLink(intent)) {
            openDeepLinkAndFinish(intent)
        } else {
            handleIntentAction(intent, false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        bottomNav?.let { outState.putInt(KEY_OPENED_ITEM, it.selectedItemId) }
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Fragments hosted in the nav graph are children of the nav host, so they only get the
        // result if it is forwarded to each of them here.
        navHostFragment.childFragmentManager.fragments.forEach {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        // Then the shared permissions handler gets the same request code and grants, after all
        // fragments.
        AppContainer.from(this).providePermissionsHandler().onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Only a true flag changes the entry point to Notification and logs the analytics record. A
     * false flag opens the dialog with Unknown and logs nothing.
     */
    fun openPremiumFromNotification(isFromNotification: Boolean) {
        var entryPoint = PremiumEntryPoint.Unknown
        if (isFromNotification) {
            entryPoint = PremiumEntryPoint.Notification
            AppContainer.from(this).provideAnalytics().logRecord(AnalyticsEvent("rewarded_premium_activate", "notification"))
        }
        openPremiumDialog(entryPoint)
    }

    override fun showFragmentDialog(dialog: DialogFragment) {
        dialog.show(supportFragmentManager, dialog.tag)
    }

    override fun showBanner(banner: View) {
        // Adds the banner without clearing earlier children; hideBanner or clearBanner must run
        // before a new banner is shown.
        bannerContainer?.run {
            addView(banner)
            ViewUtils.makeVisible(this)
        }
    }

    override fun hideBanner() {
        // Only acts if the container is visible. It becomes INVISIBLE, so it keeps its layout
        // space, unlike clearBanner, which uses GONE and frees the space.
        bannerContainer?.takeIf { it.visibility == View.VISIBLE }?.let {
            ViewUtils.makeInvisible(it)
            it.removeAllViews()
        }
        // The disable-ads button is hidden in both cases, because it has no banner to go with.
        hideDisableAdsButton()
    }

    override fun clearBanner() {
        bannerContainer?.run {
            this.removeAllViews()
            ViewUtils.makeGone(this)
        }
        hideDisableAdsButton()
    }

    private fun showDisableAdsButton() {
        disableAdsButton?.let { ViewUtils.makeVisible(it) }
    }

    private fun hideDisableAdsButton() {
        disableAdsButton?.let { ViewUtils.makeGone(it) }
    }

    override fun showUpdateSnackbar() {
        bottomNav?.let {
            // Indefinite, so it stays until the user acts. It is anchored on the bottom bar, and
            // its action asks the presenter to complete the update.
            Snackbar.make(it, getString(R.string.update_snack_bar_message), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.update_snack_bar_action)) { view -> onUpdateSnackbarClicked(this, view) }
                .show()
        }
    }

    override fun promptRate() {
        ActivityHelper.showRateDialog(this)
    }

    override fun checkOrientationChanged(): Boolean {
        val orientation = applicationContext.resources.configuration.orientation

        // The value -1 means no orientation was stored yet. Example: stored -1 gives false; stored
        // portrait and now landscape gives true. Both branches store the current orientation for
        // the next check.
        return if (AppContainer.from(this).lastOrientation() != -1 && AppContainer.from(this).lastOrientation() != orientation) {
            AppContainer.from(this).saveOrientation(orientation)
            true
        } else {
            AppContainer.from(this).saveOrientation(orientation)
            false
        }
    }

    override fun playStation(stationForPlay: StationForPlay) {
        val bundle = PlayerActivity.createIntent(this, stationForPlay.stationId, stationForPlay.stationType)
        // Asks PlayerActivity to start playing at once rather than just showing the station.
        bundle.putExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", true)
        startActivity(bundle)
    }

    override fun showSettingsTab() {
        settingsTab?.let { ViewUtils.makeVisible(it) }
    }

    fun hideSettingsTab() {
        settingsTab?.let { ViewUtils.makeInvisible(it) }
    }

    override fun showHomeTab() {
        // The badge sits on the chat item, so it is not shown while the chat tab is selected.
        if (bottomNav?.selectedItemId == R.id.nav_chat) {
            return
        }

        homeTab?.let { ViewUtils.makeVisible(it) }
    }

    override fun hideHomeTab() {
        homeTab?.let { ViewUtils.makeInvisible(it) }
    }

    override fun wasThemeChanged(): Boolean = intent.getBooleanExtra("wasChangeTheme", false)

    override fun isStateSaved(): Boolean = supportFragmentManager.isStateSaved

    /**
     * True when the screen is made again for a turn of the device, which is no new launch.
     */
    override fun isFirstLaunch(): Boolean = checkOrientationChanged()

    override fun showPromo() {
        startActivity(Intent(this, PromoActivity::class.java))
    }

    /**
     * Reaching chat or settings hides that tab's badge, and reaching the disable-ads dialog hides
     * its button.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        when (destination.id) {
            R.id.nav_chat -> hideHomeTab()
            R.id.nav_settings -> hideSettingsTab()
            R.id.nav_disable_ads_dialog -> hideDisableAdsButton()
            else -> {
                // not interested
            }
        }

        // The button shows on every other destination only when a controller exists and reports
        // ads enabled. A null adsController makes the comparison false, so no button appears.
        if (destination.id != R.id.nav_disable_ads_dialog && adsController?.isAdsDisabled() == false) {
            showDisableAdsButton()
        }
    }

    private val navController: NavController
        get() = navHostFragment.navController

    private val navHostFragment: NavHostFragment
        get() = (supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment?)!!

    private fun handleIntentAction(intent: Intent, isStartAppAction: Boolean) {
        when (intent.action) {
            "fm.solnoto.ui.main.OPEN_SETTINGS" -> selectTab(R.id.nav_settings)
            "fm.solnoto.ui.main.OPEN_CHAT" -> openChat(intent.extras)
            "fm.solnoto.ui.main.OPEN_REWARDED_DIALOG" -> handleRewardedDialogIntent(intent)
            else -> if (isStartAppAction) {
                selectTab(R.id.nav_home)
            }
        }
    }

    private fun handleRewardedDialogIntent(intent: Intent) {
        // Home is selected first so the premium dialog opens over the home destination.
        selectTab(R.id.nav_home)
        openPremiumFromNotification(intent.getBooleanExtra("opened_from_notification", false))
    }

    private fun hasDeepLink(intent: Intent): Boolean {
        val bundle = intent.extras
        return bundle != null && bundle.containsKey("deep_link")
    }

    private fun openDeepLinkAndFinish(intent: Intent) {
        intent.extras?.run {
            // The string is parsed as a URI and opened with ACTION_VIEW. The activity finishes
            // even when extras are null and nothing was started.
            val target = getString("deep_link")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)))
            // Zero animations suppress the transition, so the hand-off looks like a single screen.
            overridePendingTransition(0, 0)
        }
        finish()
    }

    private fun bindAdTwister() {
        AppContainer.from(this).provideAdTwister()?.attach(this)
    }

    private fun selectTab(itemId: Int) {
        bottomNav?.selectedItemId = itemId
    }

    private fun openChat(bundle: Bundle?) {
        navController.navigate(R.id.nav_chat, bundle)
    }

    private fun onUpdateSnackbarClicked(activity: MainActivity, view: View) {
        activity.presenter?.completeUpdate()
    }

    private fun initAds() {
        // The controller is built only when at least one ad source exists; both sources are passed
        // through even if one of them is null.
        if (AppContainer.from(this).provideBannerAds() != null || AppContainer.from(this).provideInterstitialAds() != null) {
            adsController = AdsController(
                this,
                AppContainer.from(this).provideBannerAds(),
                AppContainer.from(this).provideInterstitialAds(),
                AppContainer.from(this).provideAdsSettings()
            )
        }
    }

    private fun initViews() {
        // The theme is applied before setContentView so the inflated views use AppBaseTheme.
        setTheme(R.style.AppBaseTheme)
        setContentView(R.layout.activity_main)
        bannerContainer = findViewById(R.id.nav_banner_view_container)
        disableAdsButton = findViewById<MaterialButton>(R.id.nav_disable_ads_button)
        disableAdsButton?.setOnClickListener { v ->
            openPremiumDialog(PremiumEntryPoint.DisableAds)
        }

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.mainBottomNav)

        if (isPremiumUser()) {
            // Premium users, by subscription feature or an active rewarded premium, do not see the
            // premium tab.
            bottomNavigationView.menu.findItem(R.id.nav_premium)?.isVisible = false
        }

        homeTab = bottomNavigationView.findViewById<View>(R.id.nav_chat).let { addBadgeView(it as BottomNavigationItemView) }
        settingsTab = bottomNavigationView.findViewById<View>(R.id.nav_settings).let { addBadgeView(it as BottomNavigationItemView) }

        val controller = navController
        // setupWithNavController installs its own item listener, which the next line replaces. The
        // order matters: reversed, the custom listener would be overwritten.
        bottomNavigationView.setupWithNavController(controller)
        bottomNavigationView.setOnItemSelectedListener { item -> onNavItemSelected(controller, item) }
        bottomNav = bottomNavigationView

        LiveDataObserver.observe(this) { isHidden -> applyBottomNavVisibility(this, isHidden) }
    }

    private fun onNavItemSelected(controller: NavController, item: MenuItem): Boolean {
        // The result is ignored and true is returned, so the tapped item is always shown as
        // selected even if navigation fails.
        NavigationUI.onNavDestinationSelected(item, controller)
        return true
    }

    private fun applyBottomNavVisibility(v: MainActivity, isHidden: Boolean) {
        v.bottomNav?.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    private fun initPresenter() {
        val chatNotificationSource = AppContainer.from(this).provideNotificationSource()
        val checkNeedShowPromoUseCase = AppContainer.from(this).provideCheckNeedShowPromoUseCase()
        val autoPlayStationUseCase = AppContainer.from(this).provideAutoPlayStationUseCase()
        val inAppUpdate = AppContainer.from(this).provideInAppUpdateInteractor()
        val fadeInValues = AppContainer.from(this).provideFadeInValues()
        val cdnMonitoringScheduler = AppContainer.from(this).provideCdnMonitoringScheduler()
        val remoteConfig = AppContainer.from(this).provideRemoteConfig()
        val analytics = AppContainer.from(this).provideAnalytics()
        val featureStartAppInteractor = AppContainer.from(this).provideFeatureStartAppInteractor()

        presenter = MainPresenter(
            this,
            this,
            chatNotificationSource,
            checkNeedShowPromoUseCase,
            autoPlayStationUseCase,
            inAppUpdate,
            fadeInValues,
            cdnMonitoringScheduler,
            remoteConfig,
            analytics,
            featureStartAppInteractor,
            AppContainer.from(this).provideSettingsInteractor(),
            inAppUpdate
        )
    }

    private fun isPremiumUser(): Boolean =
        AppContainer.from(this).provideCheckSubscriptionUseCase().isFeatureEnabled("use_feature") || AppContainer.from(this).provideRewardedPremiumNotification().isPlaying()

    private fun openPremiumDialog(entryPoint: PremiumEntryPoint) {
        // Falls back from the current destination to the selected tab, then to home, so the
        // dialog's nav options always get a destination id.
        val currentDestinationId = navController.currentDestination?.id
            ?: bottomNav?.selectedItemId
            ?: R.id.nav_home

        navController.navigate(
            R.id.action_global_premium_dialog,
            bundleOf("openedFrom" to entryPoint),
            PremiumDialog.createNavOptions(currentDestinationId)
        )
    }

    private fun addBadgeView(itemView: BottomNavigationItemView): View {
        // Inflated with attachToRoot false so the layout params come from itemView but the view is
        // added manually. It starts INVISIBLE until showHomeTab or showSettingsTab reveals it.
        val badgeView = layoutInflater.inflate(R.layout.view_icon_badge, itemView, false)
        badgeView.visibility = View.INVISIBLE
        itemView.addView(badgeView)
        return badgeView
    }

    companion object {

        /**
         * The intent carries the action that handleIntentAction routes to
         * handleRewardedDialogIntent, with request code 0 and FLAG_ONE_SHOT passed through
         * PendingIntentFlags.resolve.
         */
        fun createRewardedDialogPendingIntent(context: Context): PendingIntent? {
            val intent = Intent(context, MainActivity::class.java)
            intent.action = "fm.solnoto.ui.main.OPEN_REWARDED_DIALOG"
            intent.putExtra("openedFrom", PremiumEntryPoint.Notification)
            return PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntentFlags.resolve(PendingIntent.FLAG_ONE_SHOT)
            )
        }

        private const val KEY_OPENED_ITEM = "opened_item"
    }
}
