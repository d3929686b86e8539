/*
 * Presenter-side callback that signals an update has completed.
 */
package solnoto.fm.ui.main

interface MainPresenterContract {
    fun completeUpdate()
}
