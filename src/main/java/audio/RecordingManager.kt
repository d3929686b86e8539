/*
 * Records audio into a file path from the files manager and turns finished files into AudioRecord
 * values, with their duration read from file metadata. Recording starts in setInterruptListener,
 * getRecord stops it, and saveRecord registers a kept record's URI.
 */
package audio

import android.media.MediaMetadataRetriever
import android.net.Uri
import app.recording.RecordAudioService
import media.AudioRecorder
import audiofiles.AudioFilesManager

class RecordingManager(
    private val recorder: AudioRecorder,
    private val filesManager: AudioFilesManager
) : RecordAudioService {

    private fun createRecord(audioFilePath: String): AudioRecord {
        val uri = Uri.parse(audioFilePath)
        val duration = readDuration(audioFilePath)
        return AudioRecord(uri, duration)
    }

    private fun readDuration(audioFilePath: String): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(audioFilePath)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // The duration metadata arrives as a string, so it is parsed here, and missing
            // metadata gives 0.
            return time?.toInt() ?: 0
        } finally {
            // release runs even when setDataSource throws, so the retriever is freed on every
            // path.
            retriever.release()
        }
    }

    override fun saveRecord(record: AudioRecord) {
        filesManager.register(record.uri.toString())
    }

    /**
     * A null from stop yields null, and no metadata is read.
     */
    override fun getRecord(): AudioRecord? = recorder.stop()?.let(::createRecord)

    override fun setInterruptListener(onInterrupt: (AudioRecord) -> Unit) {
        val filePath = filesManager.createFilePath()
        recorder.startRecording(filePath) { createdFilePath ->
            onInterrupt(createRecord(createdFilePath))
        }
    }

}
