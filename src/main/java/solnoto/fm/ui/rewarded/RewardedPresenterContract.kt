/*
 * Presenter lifecycle: attach and detach a view, and react to dialog closing.
 */
package solnoto.fm.ui.rewarded

interface RewardedPresenterContract {

    fun attachView(view: RewardedView)

    fun detachView()

    fun onClosed()

}
