/*
 * Reads the VigoLicenseKey manifest meta-data value as text, accepting a String, Int or Long.
 */
package vigo.sdk

import android.content.Context
import android.content.pm.PackageManager

class LicenseKeyReader(private val context: Context) {

    /**
     * A null metaData makes each guarded read fail, giving null; getApplicationInfo itself is not
     * guarded.
     */
    fun getLicenseKey() = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .let {
            (runCatching { it.metaData.get("VigoLicenseKey") }.getOrNull() as? String)
                ?: (runCatching { it.metaData.get("VigoLicenseKey") }.getOrNull() as? Int)?.toString()
                ?: (runCatching { it.metaData.get("VigoLicenseKey") }.getOrNull() as? Long)?.toString()
        }
}
