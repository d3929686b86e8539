package audio

import android.net.Uri

/**
 * A recorded voice message: its file and its duration in milliseconds.
 */
data class AudioRecord(val uri: Uri, val duration: Int)
