package dependencies

import app.player.PlayerControls
import app.stats.StatisticsReporter
import app.stream.LocalTrackProvider
import app.stream.StreamFadeInSource
import app.util.Condition
import config.RemoteConfigInteractor
import notification.Notifier
import subscription.CheckSubscriptionUseCase

/**
 * Implemented by the Application: what the playback service takes from it when it is created.
 */
interface DependencyProvider {
    fun providePlayerControls(): PlayerControls
    fun provideStreamFadeInSource(): StreamFadeInSource
    fun provideLocalTrackProvider(): LocalTrackProvider
    fun provideNotifier(): Notifier?
    fun provideCheckSubscriptionUseCase(): CheckSubscriptionUseCase
    fun provideStatisticsReporter(): StatisticsReporter
    fun provideRemoteConfigInteractor(): RemoteConfigInteractor

    /**
     * Null when playback is never locked.
     */
    fun providePlaybackLockCondition(): Condition?
}
