/*
 * Declares one query that reports whether an ad is available.
 */
package solnoto.net.adtwister

interface AdAvailability {

    fun isAvailable(): Boolean
}
