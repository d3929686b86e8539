/*
 * Sends notify requests as HTTP calls and keeps failed ones in memory to retry later.
 * enqueueNotify makes the first attempt on a single-thread scope. A status of -1 or a thrown error
 * puts the request in the buffer. Any other status starts a resend of every buffered item not
 * already in flight, on a separate three-thread pool. Both pools share the buffer, so it is a
 * concurrent queue and each item carries a volatile processing flag.
 */
package vigo.sdk.utils.sender

import androidx.annotation.WorkerThread
import com.velvinex.domain.Logger
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import vigo.sdk.RawResponse

internal class NotifySender {
    companion object {
        private const val TAG = "VigoNotifySender"
        private const val CONNECTION_TIMEOUT_MILLS = 30_000
        private const val READ_TIMEOUT_MILLS = 30_000
    }

    /**
     * Up to three buffered retries run at once, apart from the first attempts.
     */
    private val bufferExecutor = Executors.newFixedThreadPool(3)
    private val bufferScope = CoroutineScope(bufferExecutor.asCoroutineDispatcher())

    /**
     * One thread, so first attempts run one at a time in the order they were enqueued.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val scope = CoroutineScope(executor.asCoroutineDispatcher())

    private val buffer = ConcurrentLinkedQueue<SenderBufferItem>()

    fun enqueueNotify(request: NotifyRequest) {
        Logger.debug(TAG, "New request added to sender: ${request.url}")
        scope.launch {
            try {
                val response = sendRequest(request)
                if (response.statusCode == -1) {
                    // no valid response: keep the request for a retry
                    addToBuffer(request)
                } else {
                    // Any status other than -1 starts a flush of the buffer.
                    launchBufferExecutor()
                }
            } catch (th: Throwable) {
                // A throw is handled like a failed send, so the request is kept for a retry.
                addToBuffer(request)
            }
        }
    }

    @WorkerThread
    fun sendRequest(request: NotifyRequest): RawResponse {
        val rawResponse = RawResponse()

        Logger.debug(TAG, "Send request for: ${request.url}\nsize: ${request.url.encodeToByteArray().size}")
        var connection: HttpURLConnection? = null
        try {
            val urlConn = URL(request.url).openConnection() as HttpURLConnection
            connection = urlConn
            urlConn.connectTimeout = CONNECTION_TIMEOUT_MILLS
            urlConn.readTimeout = READ_TIMEOUT_MILLS
            request.headers.forEach { urlConn.setRequestProperty(it.key, it.value) }
            urlConn.useCaches = false
            urlConn.doInput = true
            urlConn.doOutput = false


            val responseBytes = BufferedInputStream(urlConn.inputStream)
                .use { it.readBytes() }


            rawResponse.body = responseBytes
            rawResponse.statusCode = urlConn.responseCode
        } catch (th: Throwable) {
            Logger.error(TAG, "request error: ${th.message}", th)
        } finally {
            // Wrapped so that a failure while disconnecting cannot replace the result.
            runCatching { connection?.disconnect() }
        }

        Logger.log("Request resp code: ${rawResponse.statusCode} for ${request.url}")

        return rawResponse
    }

    private fun addToBuffer(request: NotifyRequest) {
        // Expired items are pruned only here, so stale entries stay until the next failed send.
        buffer.removeAll { isExpiredBufferItem(request, it) }

        Logger.debug(TAG, "Added to buffer: ${request.url}")
        buffer.add(
            SenderBufferItem(
                request = request,
            )
        )
    }

    private fun isExpiredBufferItem(request: NotifyRequest, item: SenderBufferItem): Boolean {
        val isExpired = !item.isFresh()
        if (isExpired) Logger.debug(TAG, "Removed from buffer: ${request.url}")
        return isExpired
    }

    private fun launchBufferExecutor() {
        if (buffer.isNotEmpty()) {
            // Items already in flight are skipped so they are not sent twice. The rest are
            // launched newest first.
            val reversedNotProcessing = buffer.filter { !it.isProcessing() }.reversed()

            reversedNotProcessing.forEach { item ->
                Logger.debug(TAG, "Added to execute from buffer: ${item.request.url}")
                // Set before launch, so an overlapping flush does not pick the same item again.
                item.setProcessing(true)

                bufferScope.launch {
                    Logger.debug(TAG, "Start execution from buffer: ${item.request.url}")
                    try {
                        val response = sendRequest(item.request)
                        // On -1 the item stays in the buffer for a later flush.
                        if (response.statusCode != -1) {
                            buffer.remove(item)
                        }
                    } catch (ignored: Throwable) {
                    }
                    // Cleared whatever the outcome, so an item that is still buffered can be
                    // retried.
                    item.setProcessing(false)
                }
            }
        }
    }
}
