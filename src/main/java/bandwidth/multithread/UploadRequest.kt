/*
 * Uploads a generated byte buffer of a requested size as one octet-stream POST and then reports
 * the byte count through a callback. configureHeaders sets the Host header from the URL along with
 * keep-alive headers. The callback runs only after the request has executed without throwing.
 */
package bandwidth.multithread

import buffer.createBuffer
import io.ktor.client.HttpClient
import io.ktor.client.request.headers
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.ByteArrayContent
import kotlin.coroutines.cancellation.CancellationException
import logging.Logger

/**
 * Returns true only when the request completes and the callback doesn't throw. Either failure is
 * logged, not rethrown; cancellation of the request is rethrown.
 */
suspend fun uploadRequest(
    httpClient: HttpClient,
    url: String,
    bytesAmount: Int,
    onBytesUploaded: (bytes: Int) -> Unit
): Boolean {
    try {
        // copyOfRange trims the buffer to exactly bytesAmount bytes. If the buffer is shorter, the
        // exception lands in the catch below and false is returned.
        val buffer = createBuffer(bytesAmount).copyOfRange(0, bytesAmount)

        val statement = httpClient.preparePost {
            method = HttpMethod.Post
            url(url)
            headers {
                configureHeaders(url, this)
            }
            setBody(ByteArrayContent(buffer, ContentType.Application.OctetStream))
        }
        statement.execute()
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Logger.log("error: ${ex.message}")
        return false
    }

    try {
        onBytesUploaded.invoke(bytesAmount)
    } catch (ex: Throwable) {
        Logger.log("error: ${ex.message}")
        return false
    }
    return true
}

private fun configureHeaders(url: String, headersBuilder: HeadersBuilder) {
    // An unparsable URL gives an empty Host header rather than an exception.
    val host = runCatching { Url(url).host }.getOrDefault("")
    headersBuilder.apply {
        set(HttpHeaders.Host, host)
        set(HttpHeaders.Connection, "Keep-Alive")
        set("Keep-Alive", "timeout=30")
    }
}
