/*
 * Declares the contract for ad controllers: load with a load listener, call enableStart before
 * each start, check canShow, then start with a show listener and read the numeric state.
 */
package ads

import androidx.appcompat.app.AppCompatActivity

interface AdController {

    fun load(activity: AppCompatActivity, loadEventListener: LoadListener)

    fun enableStart()

    fun canShow(placement: String?): Boolean

    fun start(activity: AppCompatActivity, eventListener: ShowListener, placement: String?): Boolean

    fun getState(): Int

    interface ShowListener {

        fun onShown()

        fun onComplete()

        fun onFailed()
    }

    interface LoadListener {

        fun onLoaded()

        fun onLoadFailed()
    }
}
