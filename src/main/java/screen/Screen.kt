package screen

import android.content.Context
import android.content.res.Configuration

/**
 * A phone (smallest width under 600 dp) held in landscape: the stations grid then scrolls
 * sideways and drops its title rows.
 */
fun Context.isPhoneLandscapeContext(): Boolean {
    val configuration = resources.configuration
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
        configuration.smallestScreenWidthDp < 600
}
