package app.bindings

import java.time.Period

/**
 * Store periods are ISO 8601 ("P1M", "P1Y", "P1W").
 */
object PeriodConverter {

    /**
     * Whole months of the period; a period under a month gives 0.
     */
    fun toMonths(period: String): Int = Period.parse(period).toTotalMonths().toInt()
}
