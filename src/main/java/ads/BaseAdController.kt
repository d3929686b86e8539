/*
 * Keeps the shared load and show state for ad controllers and leaves the SDK calls to subclasses
 * through doLoad and doShow. load queues a listener but starts doLoad only from state 2, so
 * repeated calls while loading just add listeners. notifyLoaded and notifyLoadFailed then answer
 * and drop every queued listener. start must follow enableStart; it moves the state from 1 to 2
 * and keeps the listener as callback until onFailed or onComplete clears it.
 */
package ads

import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseAdController : AdController, AdController.ShowListener {

    protected var callback: AdController.ShowListener? = null
    /**
     * Set by enableStart and consumed by each start call, so every start needs its own enableStart
     * first.
     */
    private var startAllowed = false
    private val loadListeners = CopyOnWriteArrayList<AdController.LoadListener>()

    // 0 - loading, 1 - ready to show, 2 - nothing loaded
    private var state = 2

    /**
     * Open so subclasses can observe or override every state change, since updateState goes
     * through it.
     */
    protected open fun set(value: Int) {
        this.state = value
    }

    override fun load(activity: AppCompatActivity, loadEventListener: AdController.LoadListener) {
        loadListeners.add(loadEventListener)
        loadIfPending(activity)
    }

    open fun loadIfPending(activity: AppCompatActivity) {
        if (getState() == 2) {
            updateState(0)
            doLoad(activity)
        }
    }

    protected abstract fun doLoad(activity: AppCompatActivity)

    override fun enableStart() {
        startAllowed = true
    }

    /**
     * A failed show puts the state back to 1, so the controller counts as ready again without a
     * new load.
     */
    override fun onFailed() {
        updateState(1)
        callback?.onFailed()
        callback = null
    }

    override fun onComplete() {
        callback?.onComplete()
        callback = null
    }

    override fun onShown() {
        callback?.onShown()
    }

    override fun canShow(placement: String?): Boolean {
        return getState() == 1
    }

    override fun start(activity: AppCompatActivity, eventListener: AdController.ShowListener, placement: String?): Boolean {
        if (startAllowed.not())
            throw RuntimeException("The canStart() method was not called! Please call this method before call start")
        startAllowed = false
        return if (getState() == 1) {
            // The state moves to 2 before showing, so a second start or canShow during the show
            // sees nothing loaded.
            updateState(2)
            callback = eventListener
            doShow(activity, placement)
        } else {
            // Starting when not ready tells eventListener that it failed and leaves the state as
            // it is.
            eventListener.onFailed()
            false
        }
    }

    protected abstract fun doShow(activity: AppCompatActivity, placement: String?): Boolean

    override fun getState(): Int {
        return state
    }

    protected fun notifyLoaded() {
        updateState(1)
        loadListeners.forEach { it.onLoaded() }
        loadListeners.clear()
    }

    protected fun notifyLoadFailed() {
        updateState(2)
        // CopyOnWriteArrayList iterates over a snapshot, so removing each listener inside the loop
        // is allowed and leaves the list empty.
        loadListeners.forEach {
            loadListeners.remove(it)
            it.onLoadFailed()
        }
    }

    private fun updateState(state: Int) {
        set(state)
    }
}
