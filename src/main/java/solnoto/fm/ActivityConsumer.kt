/*
 * Callback contract for code that needs an Activity once one is available.
 */
package solnoto.fm

import android.app.Activity

interface ActivityConsumer {

    fun onActivityReady(activity: Activity)

}
