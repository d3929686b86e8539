/*
 * Passes a record straight to the service to be saved.
 */
package app.recording

import audio.AudioRecord

class RecordSaver(private val recordAudioService: RecordAudioService) {

    fun saveRecord(record: AudioRecord) {
        recordAudioService.saveRecord(record)
    }
}
