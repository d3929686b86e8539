package solnoto.fm.ui.stations.stream

import android.content.Context
import app.analytics.AnalyticsTracker
import de.ConfigProvider
import fe.UserProfileRepository
import ge.GetStreamStationsUseCase
import ge.StationsInteractor
import he.SetCurrentStreamStationsUseCase
import le.ChangeStationFavoriteStateUseCase
import le.GetStationFavoriteStateUseCase
import ne.CheckSubscriptionUseCase
import zd.ProblemsInteractor

/**
 * Adds nothing of its own: every dependency goes unchanged to StreamStationBasePresenter, with
 * StationsContract.View as its view type. It is open, so subclasses can extend it.
 */
open class StreamStationsPresenter(
    view: StationsContract.View,
    interactor: StationsInteractor,
    context: Context,
    problemsInteractor: ProblemsInteractor,
    analyticsInteractor: AnalyticsTracker,
    settingsInteractor: UserProfileRepository,
    getStationFavoriteStateUseCase: GetStationFavoriteStateUseCase,
    changeStationFavoriteStateUseCase: ChangeStationFavoriteStateUseCase,
    getStreamStationsUseCase: GetStreamStationsUseCase,
    setCurrentStreamStationsUseCase: SetCurrentStreamStationsUseCase,
    remoteConfigInteractor: ConfigProvider,
    checkSubscriptionUseCase: CheckSubscriptionUseCase
) : StreamStationBasePresenter<StationsContract.View>(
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
