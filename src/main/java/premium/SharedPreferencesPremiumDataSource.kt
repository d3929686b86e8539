/*
 * Persists the premium start and expiry times in SharedPreferences under one Long key each,
 * writing through the core-ktx edit block.
 */
package premium

import android.content.SharedPreferences
import androidx.core.content.edit

class SharedPreferencesPremiumDataSource(private val sharedPreferences: SharedPreferences) : TemporaryPremiumDataSource {

    override fun setStartPremiumDate(value: Long) {
        sharedPreferences.edit {
            putLong(KEY_START_PREMIUM_DATE, value)
        }
    }

    override fun getStartPremiumDate(): Long {
        // Defaults to Long.MAX_VALUE when no start is stored, so a check of now > start fails
        // until a start has been saved.
        return sharedPreferences.getLong(KEY_START_PREMIUM_DATE, Long.MAX_VALUE)
    }

    override fun setExpiredPremiumDate(value: Long) {
        sharedPreferences.edit {
            putLong(KEY_EXPIRED_PREMIUM_DATE, value)
        }
    }

    override fun getExpiredPremiumDate(): Long {
        // Defaults to 0 when nothing is stored, which is earlier than any current time and so
        // reads as no premium.
        return sharedPreferences.getLong(KEY_EXPIRED_PREMIUM_DATE, 0)
    }

    companion object {
        private const val KEY_START_PREMIUM_DATE = "start_premium_date"
        private const val KEY_EXPIRED_PREMIUM_DATE = "expired_premium_date"
    }
}
