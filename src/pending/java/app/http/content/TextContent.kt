/*
 * Text body encoded once at construction using the content type's charset, defaulting to UTF-8.
 */
package app.http.content

import charsets.toByteArray
import http.ContentType
import http.StatusCode
import http.charset
import kotlin.text.Charsets

public class TextContent(
    private val text: String,
    public override val contentType: ContentType,
    private val status: StatusCode? = null
) : OutgoingContent.BytesContent() {

    /**
     * Encoded eagerly so contentLength and bytes agree; "é" takes 2 bytes in UTF-8, so the length
     * counts bytes, not characters.
     */
    private val bytes = text.toByteArray(contentType.charset() ?: Charsets.UTF_8)

    public override val contentLength: Long
        get() = bytes.size.toLong()

    public override fun bytes(): ByteArray = bytes

    public override fun toString(): String = "TextContent[$contentType] \"${
        text.H1(
            30
        )
    }\""

}
