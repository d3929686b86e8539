/*
 * True for NoContent, including through any depth of delegating wrappers.
 */
package app.http.content

internal fun OutgoingContent.isNoContent(): Boolean {
    if (this is OutgoingContent.NoContent) {
        return true
    }

    if (this is OutgoingContent.DelegatingContent) {
        return delegate.isNoContent()
    }

    return false
}
