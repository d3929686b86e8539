/*
 * Attaches a suppressed exception to a Throwable through reflection and also supplies a Random.
 * The file-level suppression lets the code reach the standard library's internal
 * FallbackThreadLocalRandom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.errors

import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

open class ThrowableSuppressor {
    /**
     * The reflective lookups run once, on first access to this object.
     */
    private object SuppressionMethods {
        val addSuppressedMethod = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }

        val getSuppressedMethod = Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }

    /**
     * Does nothing when the lookup found no addSuppressed method, because the safe call skips
     * invoke.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Each read builds a new instance.
     */
    open val random: Random
        get() = FallbackThreadLocalRandom()
}
