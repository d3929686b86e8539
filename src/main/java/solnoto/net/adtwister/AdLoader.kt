/*
 * Contract for loading an ad within an activity and releasing it, with a listener.
 */
package solnoto.net.adtwister

import androidx.appcompat.app.AppCompatActivity

interface AdLoader {

    interface LoadListener {

        fun onLoaded()
    }

    fun load(activity: AppCompatActivity)

    fun release()
}
