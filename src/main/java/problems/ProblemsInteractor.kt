package problems

import io.reactivex.Observable

/**
 * Network problems as the screens see them.
 */
interface ProblemsInteractor {

    /**
     * Emits true while the device is connected and false while it is not.
     */
    fun connectivity(): Observable<Boolean>

    fun showNetworkProblem()

    fun hideNetworkProblem()
}
