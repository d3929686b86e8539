package util

import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Rounds to the given number of decimals, half up: 0.333.roundTo(2) is 0.33.
 */
fun Double.roundTo(decimals: Int): Double {
    val factor = 10.0.pow(decimals)
    return (this * factor).roundToLong() / factor
}
