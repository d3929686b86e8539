/*
 * Outgoing body backed by a fixed byte array; its length is the array size, and bytes returns that
 * same array.
 */
package app.http.content

import http.ContentType
import http.StatusCode

public class ByteArrayContent(
    private val bytes: ByteArray,
    override val contentType: ContentType? = null,
    private val status: StatusCode? = null
) : OutgoingContent.BytesContent() {
    public override val contentLength: Long
        get() = bytes.size.toLong()

    public override fun bytes(): ByteArray = bytes

}
