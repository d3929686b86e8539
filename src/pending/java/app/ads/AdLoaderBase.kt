/*
 * Base class for ad loaders. loadAds calls requestAds while the initialized flag is false.
 * Subclasses overriding loadAds must call super, as CallSuper requires.
 */
package app.ads

import adnetwork.AdLoader
import adnetwork.AdResult
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import loading.LoadCallback

abstract class AdLoaderBase : AdLoader {

    private var initialized = false

    @CallSuper
    override fun loadAds(activity: AppCompatActivity, listener: LoadCallback<List<AdResult>>) {
        if (!initialized) {
            requestAds(activity)
        }
    }




    protected abstract fun requestAds(activity: AppCompatActivity?)
}
