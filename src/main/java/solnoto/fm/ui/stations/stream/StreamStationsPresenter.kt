package solnoto.fm.ui.stations.stream

import android.content.Context
import app.playback3.GetStreamStationsUseCase
import app.playback3.PlayerApi
import app.stats.StatisticsReporter
import currentstations.SetCurrentStreamStationsUseCase
import favoritestations.FavoriteStateProvider
import favoritestations.FavoriteToggler
import problems.ProblemsInteractor
import remoteconfig.RemoteConfigInteractor
import settings.SettingsInteractor
import subscription.CheckSubscriptionUseCase

/**
 * Adds nothing of its own: every dependency goes unchanged to StreamStationBasePresenter, with
 * StreamStationsView2 as its view type. It is open, so subclasses can extend it.
 */
open class StreamStationsPresenter(
    view: StreamStationsView2,
    interactor: PlayerApi?,
    context: Context,
    problemsInteractor: ProblemsInteractor,
    analyticsInteractor: StatisticsReporter,
    settingsInteractor: SettingsInteractor,
    getStationFavoriteStateUseCase: FavoriteStateProvider,
    changeStationFavoriteStateUseCase: FavoriteToggler,
    getStreamStationsUseCase: GetStreamStationsUseCase,
    setCurrentStreamStationsUseCase: SetCurrentStreamStationsUseCase,
    remoteConfigInteractor: RemoteConfigInteractor,
    checkSubscriptionUseCase: CheckSubscriptionUseCase
) : StreamStationBasePresenter<StreamStationsView2>(
    view,
    interactor,
    context,
    problemsInteractor,
    analyticsInteractor,
    settingsInteractor,
    getStationFavoriteStateUseCase,
    changeStationFavoriteStateUseCase,
    getStreamStationsUseCase,
    setCurrentStreamStationsUseCase,
    remoteConfigInteractor,
    checkSubscriptionUseCase
)
