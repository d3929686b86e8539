/*
 * Lifecycle callbacks that remember the activity most recently created, started, resumed or
 * paused, so getCurrentActivity returns it, or null before any event. Destroy, stop and save-state
 * events leave the reference as it is, so after onActivityDestroyed it still holds that activity
 * until another event replaces it.
 */
package solnoto.fm

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker : Application.ActivityLifecycleCallbacks {

    private var currentActivity: Activity? = null

    fun getCurrentActivity(): Activity? = currentActivity

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {

    }


}
