/*
 * Carries one verification entry: its URL, vendor name and parameter string.
 */
package ads.core

data class VerificationModel(
    val url: String,
    val vendor: String,
    val params: String
)
