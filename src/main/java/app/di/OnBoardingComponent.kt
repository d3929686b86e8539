/*
 * Creates the onboarding and active-subscription view models. The onboarding contract is wrapped
 * in an OnBoardingApi, which is combined with the stations and favorites repositories into a
 * FavoriteStationsInteractor. Both screens receive the subscription, remote-config and analytics
 * interactors as given.
 */
package app.di

import app.network.OnBoardingRepository
import app.stats.StatisticsReporter
import favoritestations.FavoritesRepository
import subscription.SubscriptionInteractor
import favorites.FavoriteStationsInteractor
import repository.StationsRepository
import util.LazyFactory
import remoteconfig.RemoteConfigInteractor
import onboarding.OnBoardingApi
import solnoto.fm.ui.onboarding.OnboardingViewModel
import solnoto.fm.ui.subscription.ActiveSubscriptionViewModel

class OnBoardingComponent(
    onBoardingApiContract: OnBoardingRepository,
    private val favoriteStationsRepository: FavoritesRepository,
    private val stationsRepository: StationsRepository,
    private val subscriptionInteractor: SubscriptionInteractor,
    private val remoteConfigInteractor: RemoteConfigInteractor,
    private val analyticsInteractor: StatisticsReporter
) {

    /**
     * onBoardingApiContract is a plain constructor parameter, not a property. It is captured only
     * inside this block.
     */
    private val onBoardingApi by LazyFactory.create {
        OnBoardingApi(onBoardingApiContract)
    }

    /**
     * favoriteStations is the only route by which onBoardingApi reaches a screen.
     */
    private val favoriteStations by LazyFactory.create {
        FavoriteStationsInteractor(
            onBoardingApi,
            stationsRepository,
            favoriteStationsRepository
        )
    }

    fun createOnBoardingScreen(): OnboardingViewModel {
        return OnboardingViewModel(
            favoriteStations,
            subscriptionInteractor,
            remoteConfigInteractor,
            analyticsInteractor
        )
    }

    /**
     * The subscription screen gets no favorite-station dependency, only the three interactors it
     * shares with onboarding.
     */
    fun createSubscriptionScreen(): ActiveSubscriptionViewModel {
        return ActiveSubscriptionViewModel(
            subscriptionInteractor,
            remoteConfigInteractor,
            analyticsInteractor
        )
    }

}
