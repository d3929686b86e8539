/*
 * States of the record screen, driven by RecordViewModel's recording and playback calls.
 */
package solnoto.fm.ui.greetingcards.record

enum class RecordState {
    NO_RECORD,
    RECORDING,
    PAUSED_PLAYBACK,
    PLAYING
}
