/*
 * Sealed hierarchy of outgoing HTTP bodies, supplied as a readable channel, a suspend writer,
 * whole bytes, nothing, or a delegate. The base reports no type, unknown length and empty
 * properties unless overridden.
 */
package app.http.content

import http.ContentProperties
import http.ContentType
import io.ktor.utils.io.m_2

public sealed class OutgoingContent {
    public open val contentType: ContentType?
        get() = null

    public open val contentLength: Long?
        get() = null

    public open val properties: ContentProperties
        get() = ContentProperties.empty

    public abstract class ReadChannelContent : OutgoingContent() {
        public abstract fun readChannel(): io.ktor.utils.io.g
    }

    public abstract class WriteChannelContent : OutgoingContent() {
        public abstract suspend fun writeTo(channel: m_2)
    }

    public abstract class BytesContent : OutgoingContent() {
        public abstract fun bytes(): ByteArray
    }

    public abstract class NoContent : OutgoingContent()

    public abstract class DelegatingContent protected constructor() : OutgoingContent() {
        /**
         * Must be set before the overrides below are read, or the lateinit access throws; only
         * subclasses may assign it.
         */
        public lateinit var delegate: OutgoingContent
            protected set
        public override val contentType: ContentType?
            get() = delegate.contentType

        public override val contentLength: Long?
            get() = delegate.contentLength

        public override val properties: ContentProperties
            get() = delegate.properties

    }
}
