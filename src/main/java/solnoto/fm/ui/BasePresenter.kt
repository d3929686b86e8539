/*
 * Lifecycle observer base for presenters bound to a LifecycleOwner view. Subclasses call
 * attachObserver to register, and onDestroy unregisters and drops the view. getLifecycle keeps
 * returning the lifecycle captured at construction even after the view is cleared.
 */
package solnoto.fm.ui

import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

abstract class BasePresenter<View : LifecycleOwner>(view: View? = null) : DefaultLifecycleObserver {

    private var view: View? = view

    private val lifecycle: Lifecycle? = view?.lifecycle


    private fun detachObserver() {
        view?.lifecycle?.removeObserver(this)
    }

    protected fun attachObserver() {
        detachObserver()
        view?.lifecycle?.addObserver(this)
    }


    fun getView(): View? {
        return view
    }

    protected fun getLifecycle(): Lifecycle? {
        return lifecycle
    }

    @CallSuper
    override fun onDestroy(owner: LifecycleOwner) {
        detachObserver()
        view = null
    }

}
