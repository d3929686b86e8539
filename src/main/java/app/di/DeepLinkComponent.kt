/*
 * Sets up one deep-link router that accepts links on five hosts and turns each recognised link
 * into an action. Exact paths open a screen directly, or open the main screen with a string
 * argument. Station-alias links go through two matcher/action pairs that share one alias lookup.
 * Greeting-card links report through the analytics interactor. Anything that fits no route falls
 * back to the default main-screen action.
 */
package app.di

import app.deeplink.DeepLinkRouter
import app.deeplink2.OpenActivityAction
import app.deeplink2.OpenGreetingCardAction
import app.deeplink2.OpenMainAction
import app.deeplink2.OpenPlayerByAliasAction
import app.deeplink2.OpenPlayerByAliasSecondaryAction
import app.stats.StatisticsReporter
import util.LazyFactory
import linkmatchers.GreetingCardLinkMatcher
import linkmatchers.StationAliasMatcher
import linkmatchers.SecondaryStationAliasMatcher
import app.playback3.GetStationIdByAliasUseCase
import repository.StationsRepository
import solnoto.fm.ui.about_app.AboutApplicationActivity
import solnoto.fm.ui.greetingcards.GreetingCardActivity
import solnoto.fm.ui.subscription.SubscriptionActivity
import solnoto.fm.ui.timer.TimerActivity

/**
 * Builds the deep-link router from the station lookups in stationsRepository and from analytics.
 */
class DeepLinkComponent(
    stationsRepository: StationsRepository,
    private val analyticsInteractor: StatisticsReporter
) {

    companion object

    /**
     * The same GetStationIdByAliasUseCase goes to both alias matchers and both alias actions, so
     * the matcher that accepts a link and the action that handles it look up the same object.
     */
    private val stationsCache = GetStationIdByAliasUseCase(stationsRepository)

    /**
     * The router comes from a single builder chain inside LazyFactory.create. The chain adds the
     * hosts first, then the default route, then the exact paths, and finally the matchers.
     */
    val deepLinkRouter by LazyFactory.create {
        DeepLinkRouter.Builder()
            .addHost("www.radio.example")
            .addHost("radio.example")
            .addHost("links.radio.example")
            .addHost("cards.radio.example")
            .addHost("play.google.com")
            .setDefaultRoute(OpenMainAction())
            .addPath(
                "/links/subscription",
                OpenActivityAction(SubscriptionActivity::class.java)
            )
            .addPath(
                "/links/about",
                OpenActivityAction(AboutApplicationActivity::class.java)
            )
            .addPath(
                "/links/timer",
                OpenActivityAction(TimerActivity::class.java)
            )
            .addPath(
                "/info",
                OpenActivityAction(AboutApplicationActivity::class.java)
            )
            .addPath(
                "/links/chat",
                OpenMainAction("fm.solnoto.ui.main.OPEN_CHAT")
            )
            .addPath(
                "/links/settings",
                OpenMainAction("fm.solnoto.ui.main.OPEN_SETTINGS")
            )
            .addPath(
                "/links/rewarded",
                OpenMainAction("fm.solnoto.ui.main.OPEN_REWARDED_DIALOG")
            )
            .addPath(
                "/links/card/create",
                OpenActivityAction(GreetingCardActivity::class.java)
            )
            .addPath(
                "/store/apps/details?id=solnoto.fm",
                OpenMainAction()
            )
            .addMatcher(
                StationAliasMatcher(stationsCache),
                OpenPlayerByAliasAction(stationsCache)
            )
            .addMatcher(
                SecondaryStationAliasMatcher(stationsCache),
                OpenPlayerByAliasSecondaryAction(stationsCache)
            )
            .addMatcher(
                GreetingCardLinkMatcher(),
                OpenGreetingCardAction(analyticsInteractor)
            )
            .build()
    }
}
