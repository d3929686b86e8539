/*
 * Checks whether the device runs Android 12 (API S) or newer.
 */
package analytics

import android.os.Build

object BuildVersion {

    @JvmStatic
    fun isAndroid12OrAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }
}
