package logging

import app.logging.CrashReporter

/**
 * Sends a caught error to the crash reports instead of letting it crash the app.
 */
object ErrorReporter {

    @JvmStatic
    fun report(error: Throwable) {
        CrashReporter.recordException(error)
    }
}
