package utils

import android.content.Context

/**
 * The installed app's version, as the package manager reports it.
 */
class AppInfo(private val context: Context) {

    fun versionName(): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
