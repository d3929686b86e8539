/*
 * Maps bitrate levels to byte codes passed when starting sessions.
 */
package app.heartbeat

enum class Bitrate(private val value: Byte) {
    k32(1), k64(2), k96(3), k128(4), k256(7);

    fun getValue() = value
}
