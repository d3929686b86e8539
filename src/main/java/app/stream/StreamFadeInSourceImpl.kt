/*
 * Builds the fade-in values for a stream station by bundling the metadata factory, player
 * controls, logger, value provider and a fresh statistics timer into one StreamFadeInValue.
 */
package app.stream

import task.FadeInValue
import task.FadeInValuesProvider
import analytics4.FmLogger
import metadata.MetadataFactory
import app.player.PlayerControls
import player.playback.StreamFadeInValue
import app.stats.StatisticsReporter
import solnoto.api.entity.station.stream.StreamStation

class StreamFadeInSourceImpl(private val metadataFactory: MetadataFactory,
                             private val interactor: PlayerControls,
                             private val analyticsInteractor: StatisticsReporter,
                             private val fadeInValuesProvider: FadeInValuesProvider,
                             private val fmLogger: FmLogger) : StreamFadeInSource {

    override fun buildFadeInValues(streamStation: StreamStation): List<FadeInValue> {
        // The result always holds exactly one element, and newTimer() is called again on each
        // build; the second constructor argument is always passed as false.
        return listOf(
            StreamFadeInValue(
                metadataFactory,
                false,
                interactor,
                streamStation,
                analyticsInteractor.newTimer(),
                fadeInValuesProvider,
                fmLogger
            )
        )
    }
}
