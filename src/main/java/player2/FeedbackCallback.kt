package player2

import android.net.Uri
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.InetAddress

/**
 * Resolves a stream URL's host to the address the player connects to, for the heartbeat, as a URL
 * (the heartbeat reads the host part of what it is given).
 */
object FeedbackCallback {
    fun resolveHost(url: String): Observable<String> =
        Observable.fromCallable {
            val uri = Uri.parse(url)
            "${uri.scheme}://" + (InetAddress.getByName(uri.host).hostAddress ?: "")
        }.subscribeOn(Schedulers.io())
}
