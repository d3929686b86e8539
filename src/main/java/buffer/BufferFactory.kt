package buffer

import kotlin.random.Random

/**
 * An upload body of the given size: random bytes, so that no compression on the way shrinks it.
 */
fun createBuffer(size: Int): ByteArray = Random.nextBytes(size)
