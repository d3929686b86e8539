/*
 * Holds a ryw token together with an optional, nullable delay.
 */
package iam

data class RywData(
    val rywToken: String,
    val rywDelay: Long?
)
