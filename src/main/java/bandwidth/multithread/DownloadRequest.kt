/*
 * Streams the body of an HTTP GET response in fixed-size chunks and discards the bytes, passing
 * only each chunk's byte count to a callback. The request is built by hand with keep-alive and
 * no-compression headers. It runs through HttpStatement.execute, so the body is read inside the
 * response block.
 */
package bandwidth.multithread

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import kotlin.coroutines.cancellation.CancellationException
import logging.Logger

/**
 * Returns true only when the whole body was read; any other Throwable is logged and yields false,
 * while cancellation is rethrown.
 */
suspend fun downloadRequest(
    requestId: Int,
    threadId: Int,
    httpClient: HttpClient,
    url: String,
    maxRequestSizeBytes: Int,
    onBytesDownloaded: (Int) -> Unit
): Boolean {
    return try {
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.headers {

            // host of the URL, or empty if it cannot be parsed
            val domain = try {
                Url(url).host
            } catch (e: Throwable) {
                ""
            }

            append("Host", domain)
            append("Connection", "Keep-Alive")
            append("Keep-Alive", "timeout=30")
            // Identity encoding stops the server from compressing the body, so the counted bytes
            // equal the body bytes that were sent.
            append(HttpHeaders.AcceptEncoding, "identity")
        }
        builder.method = HttpMethod.Get
        val stm = HttpStatement(builder, httpClient)
        stm.execute { response ->
            val responseBody = response.bodyAsChannel()
            // One buffer of maxRequestSizeBytes is reused for every read, so it caps each chunk
            // rather than the total; a negative size throws and yields false.
            val buffer = ByteArray(maxRequestSizeBytes)
            var bytesRead = responseBody.readAvailable(buffer, 0, buffer.size)
            // readAvailable returns -1 once the channel is exhausted, which ends the loop;
            // zero-byte reads are not reported.
            while (true) {
                if (bytesRead != -1) {
                    if (bytesRead > 0) {
                        onBytesDownloaded(bytesRead)
                    }
                    bytesRead = responseBody.readAvailable(buffer, 0, buffer.size)
                } else {
                    break
                }
            }
        }
        Logger.log("DL request done (thread $threadId, req $requestId)")
        true
    } catch (err: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being caught by the
        // Throwable clause and logged as a failed download.
        throw err
    } catch (err: Throwable) {
        Logger.log("DL request error (thread $threadId, req $requestId): ${err.message}")
        false
    }
}
