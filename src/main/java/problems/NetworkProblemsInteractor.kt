package problems

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Connectivity from the system's connectivity service, the state at subscription and then each
 * change, together with the network problems that playback reports: while one is reported and
 * not cleared, the device counts as not connected.
 */
class NetworkProblemsInteractor(context: Context) : ProblemsInteractor {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val reportedProblem = BehaviorSubject.createDefault(false)

    override fun connectivity(): Observable<Boolean> =
        Observable.combineLatest(systemConnectivity(), reportedProblem) { connected, problem -> connected && !problem }
            .distinctUntilChanged()

    override fun showNetworkProblem() {
        reportedProblem.onNext(true)
    }

    override fun hideNetworkProblem() {
        reportedProblem.onNext(false)
    }

    private fun systemConnectivity(): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                emitter.onNext(true)
            }

            override fun onLost(network: Network) {
                emitter.onNext(isConnected())
            }
        }
        emitter.onNext(isConnected())
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, callback)
        emitter.setCancellable { connectivityManager.unregisterNetworkCallback(callback) }
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
