/*
 * Hands out the service's current record, which may be null.
 */
package app.recording

import audio.AudioRecord

class RecordProvider(private val recordAudioService: RecordAudioService) {

    fun getRecord(): AudioRecord? {
        return recordAudioService.getRecord()
    }
}
