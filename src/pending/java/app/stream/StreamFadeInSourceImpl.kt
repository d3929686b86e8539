package app.stream

import app.fadein.FadeInValue
import app.fadein.FadeInValuesProvider
import app.logging.FmLogger
import app.metadata.MetadataFactory
import app.player.PlayerControls
import app.playback.StreamFadeInValue
import app.stats.StatisticsReporter
import solnoto.api.entity.station.stream.StreamStation

class StreamFadeInSourceImpl(private val metadataFactory: MetadataFactory,
                             private val interactor: PlayerControls,
                             private val analyticsInteractor: StatisticsReporter,
                             private val fadeInValuesProvider: FadeInValuesProvider,
                             private val fmLogger: FmLogger) : StreamFadeInSource {

    /**
     * Always returns exactly one value, built for a foreground start since isFromBg is false.
     */
    override fun buildFadeInValues(streamStation: StreamStation): List<FadeInValue> {
        return listOf(
            StreamFadeInValue(
                metadataFactory,
                isFromBg = false,
                interactor = interactor,
                streamStation = streamStation,
                analyticsInteractor = analyticsInteractor.newTimer(),
                fadeInValuesProvider = fadeInValuesProvider,
                fmLogger = fmLogger
            )
        )
    }
}
