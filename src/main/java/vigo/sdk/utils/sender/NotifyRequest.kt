/*
 * Holds the URL and headers of one notify call made by NotifySender.
 */
package vigo.sdk.utils.sender

internal data class NotifyRequest(
    val url: String,
    val headers: Map<String, String>
)
