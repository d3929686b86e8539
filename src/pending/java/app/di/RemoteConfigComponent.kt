/*
 * A single FeatureSettingsGateway, built from the remote config and settings, is shared by
 * configProvider and dataProvider. createEventTracker combines both providers with analytics into
 * a fresh tracker on every call.
 */
package app.di

import app.remoteconfig.AppConfig
import app.stats.StatisticsReporter
import data.FeatureSettingsGateway
import config.DataProvider
import config.RemoteConfigProvider
import tracking.EventTracker
import util.LazyFactory
import settings.SettingsInteractor

class RemoteConfigComponent(
    private val remoteConfigDataSource: AppConfig,
    private val analyticsInteractor: StatisticsReporter,
    private val settingsInteractor: SettingsInteractor
) {

    private val remoteSettings by LazyFactory.create {
        FeatureSettingsGateway(remoteConfigDataSource, settingsInteractor)
    }

    val configProvider by LazyFactory.create {
        RemoteConfigProvider(remoteSettings)
    }

    val dataProvider by LazyFactory.create {
        DataProvider(remoteSettings)
    }

    fun createEventTracker(): EventTracker = EventTracker(configProvider, dataProvider, analyticsInteractor)

}
