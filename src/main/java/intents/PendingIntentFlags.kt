package intents

import android.app.PendingIntent
import android.os.Build

/**
 * Pending intents must say whether they are mutable from Android 12; the app's never are.
 */
object PendingIntentFlags {
    @JvmStatic
    fun resolve(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags
}
