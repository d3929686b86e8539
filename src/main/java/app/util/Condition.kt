/*
 * A boolean check that can be called like a function.
 */
package app.util

interface Condition {
    operator fun invoke(): Boolean
}
