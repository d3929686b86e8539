/*
 * Contract for rewarded ads: load an ad with a load callback, then show it. The show callback
 * reports whether the video was finished.
 */
package app.ads.rewarded

import androidx.appcompat.app.AppCompatActivity

interface RewardedAdApi {

    fun show(
        activity: AppCompatActivity,
        listener: ShowCallback
    ): Boolean

    fun load(
        activity: AppCompatActivity,
        listener: LoadCallback
    )

    interface ShowCallback {
        fun onClosed(isFinished: Boolean)
    }

    interface LoadCallback {
        fun onLoaded()
        fun onFailed()
    }
}
