package app.init

import androidx.annotation.RestrictTo

/**
 * Restricted to the library group; not meant to be exposed or modified.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object InitGuard {

    private val className = InitGuard::class.java.canonicalName

    /**
     * Plain unsynchronized flag; once set to true it is never reset here.
     */
    private var initialized: Boolean = false

    /**
     * Marks initialization as done.
     */
    @JvmStatic
    internal fun markInitialized() {
        // Repeated calls are harmless; the flag stays true.
        initialized = true
    }

}
