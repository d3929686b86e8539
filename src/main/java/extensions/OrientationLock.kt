package extensions

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Keeps the screen in its current orientation while locked; unlocked, the orientation follows the
 * device again.
 */
fun Activity.setOrientationLock(isLocked: Boolean) {
    requestedOrientation = if (isLocked) ActivityInfo.SCREEN_ORIENTATION_LOCKED else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}
