package media

import android.content.Context
import android.media.MediaRecorder

/**
 * Records the microphone into a file (AAC in MPEG-4). Recording stops at the maximum duration or
 * when stop is called; the finished file's path is handed to the listener or returned by stop.
 */
class AudioRecorder(private val context: Context, private val maxDurationMs: Int) {

    private var recorder: MediaRecorder? = null
    private var filePath: String? = null

    fun startRecording(filePath: String, onStopped: (String) -> Unit) {
        stop()
        this.filePath = filePath
        recorder = MediaRecorder(context).apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(filePath)
            setMaxDuration(maxDurationMs)
            setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    this@AudioRecorder.stop()?.let(onStopped)
                }
            }
            try {
                prepare()
                start()
            } catch (e: Exception) {
                release()
                throw e
            }
        }
    }

    /**
     * The recorded file's path, or null when nothing is being recorded.
     */
    fun stop(): String? {
        val recorder = recorder ?: return null
        this.recorder = null
        try {
            recorder.stop()
        } finally {
            recorder.release()
        }
        return filePath
    }
}
