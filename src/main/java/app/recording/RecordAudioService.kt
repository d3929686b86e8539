/*
 * Declares the contract for reading, saving and interrupt-watching an audio record.
 */
package app.recording

import audio.AudioRecord

interface RecordAudioService {

    fun getRecord(): AudioRecord?

    fun saveRecord(record: AudioRecord)

    fun setInterruptListener(onInterrupt: (AudioRecord) -> Unit)
}
