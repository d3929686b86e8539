package app.settings

/**
 * Compile-time feature flag. It is disabled in this build.
 */
object FeatureFlag {

    /**
     * Being const, the value is inlined at call sites; changing it requires recompiling callers.
     */
    const val enabled = false

    fun isEnabled(): Boolean = enabled
}
