package intents

import android.app.PendingIntent
import android.os.Build

/**
 * Flags for a PendingIntent: from API 23 the intent is also made immutable, which API 31 requires
 * of every PendingIntent that does not ask to be mutable.
 */
object PendingIntentFlags {

    @JvmStatic
    fun resolve(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flags and PendingIntent.FLAG_MUTABLE) == 0) {
            flags or PendingIntent.FLAG_IMMUTABLE
        } else {
            flags
        }
}
