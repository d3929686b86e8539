package player2

import android.net.Uri
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.InetAddress

/**
 * Resolves a stream URL's host to the address the player connects to, for the heartbeat.
 */
object FeedbackCallback {
    fun resolveHost(url: String): Observable<String> =
        Observable.fromCallable { InetAddress.getByName(Uri.parse(url).host).hostAddress ?: "" }
            .subscribeOn(Schedulers.io())
}
