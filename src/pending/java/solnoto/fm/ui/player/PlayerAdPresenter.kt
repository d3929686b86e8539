package solnoto.fm.ui.player

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableField
import androidx.lifecycle.Lifecycle
import core.common.domain.interactor.ads.AdFreeFeatures
import core.common.domain.interactor.ads.BannerAds
import core.common.domain.interactor.ads.InterstitialAds
import core.common.domain.interactor.subscription.CheckSubscriptionUseCase
import core.common.domain.playback.state.PlayerState
import solnoto.fm.ui.advertisement.AdPresenter
import solnoto.fm.ui.advertisement.AdView
import solnoto.fm.ui.player.browser.StationBrowser

/**
 * Decorator that adds ads to the player. Every PlayerPresenter call is passed to wrappedPresenter
 * unchanged, except the ones noted below.
 */
class PlayerAdPresenter(
    private val wrappedPresenter: PlayerPresenter,
    activity: AppCompatActivity,
    view: AdView,
    interstitialAds: InterstitialAds?,
    bannerAds: BannerAds?,
    adFreeFeatures: AdFreeFeatures?,
    checkSubscriptionUseCase: CheckSubscriptionUseCase,
    lifecycle: Lifecycle
) : AdPresenter<AdView>(
    activity,
    view,
    interstitialAds,
    bannerAds,
    adFreeFeatures,
    checkSubscriptionUseCase,
    lifecycle
), PlayerPresenter {

    override fun play() {
        wrappedPresenter.play()
    }

    override fun pause() {
        wrappedPresenter.pause()
    }

    override fun stop() {
        wrappedPresenter.stop()
    }

    override fun skipTrack() {
        wrappedPresenter.skipTrack()
    }

    /**
     * The player only loads an ad here and never calls startBannerAd, unlike the main screen.
     */
    override fun requestAds() {
        loadInterstitialAd()
    }

    override fun onFavoriteChanged() {
        wrappedPresenter.onFavoriteChanged()
    }

    override fun getPosition(): Int {
        return wrappedPresenter.getPosition()
    }

    override fun onPlaybackError() {
        wrappedPresenter.onPlaybackError()
    }

    override fun handleIntent(intent: Intent) {
        wrappedPresenter.handleIntent(intent)
    }

    override fun onViewStart() {
        wrappedPresenter.onViewStart()
    }

    /**
     * onViewDestroyed runs on this presenter before the wrapped presenter gets onViewStop, so
     * stopping the view also ends this presenter's view handling.
     */
    override fun onViewStop() {
        onViewDestroyed()
        wrappedPresenter.onViewStop()
    }

    override fun onTrackChanged() {
        wrappedPresenter.onTrackChanged()
    }

    override fun setStationBrowser(stationBrowser: StationBrowser) {
        wrappedPresenter.setStationBrowser(stationBrowser)
    }

    override fun getPlayerState(): ObservableField<PlayerState> {
        return wrappedPresenter.getPlayerState()
    }
}
