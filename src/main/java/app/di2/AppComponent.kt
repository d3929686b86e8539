/*
 * Groups three shared dependencies behind one interface; the nested provider interface lets an
 * owner expose that component.
 */
package app.di2

import app.download.DownloadSource
import app.notification.NotificationFactory
import database.LocalStationDataBase

interface AppComponent {
    val analytics: NotificationFactory
    val api: DownloadSource
    val storage: LocalStationDataBase
    interface ComponentProvider {
        val component: AppComponent
    }
}
