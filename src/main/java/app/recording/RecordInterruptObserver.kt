/*
 * Forwards an interrupt callback to the record service, which owns and invokes it.
 */
package app.recording

import audio.AudioRecord

class RecordInterruptObserver(private val recordAudioService: RecordAudioService) {

    fun setInterruptListener(onInterrupt: (AudioRecord) -> Unit) {
        recordAudioService.setInterruptListener(onInterrupt)
    }
}
