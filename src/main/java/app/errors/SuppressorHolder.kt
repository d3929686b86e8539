/*
 * Keeps a single ThrowableSuppressor, exposed to Java callers as a static field.
 */
package app.errors

object SuppressorHolder {
    @JvmField
    val instance: ThrowableSuppressor = ThrowableSuppressor()
}
