package premium

import android.app.AlarmManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import time.TimeProvider
import java.util.concurrent.TimeUnit

/** Rewarded premium time: a second reward adds to the time left, and premium ends at the stored expiry. */
@RunWith(RobolectricTestRunner::class)
class PremiumRepositoryTest {

    private var now = 1_700_000_000_000L

    private val clock = object : TimeProvider {
        override fun getCurrentTimeMillis(): Long = now
        override fun getProcessUptimeMillis(): Long = 0L
    }

    @Test
    fun secondRewardExtendsTheTimeLeftAndPremiumEndsAtExpiry() {
        val app = RuntimeEnvironment.getApplication()
        val dataSource = SharedPreferencesPremiumDataSource(app.getSharedPreferences("rewarded_premium", Context.MODE_PRIVATE))
        val repository = PremiumRepository(dataSource, clock, RewardedPremiumAlarmManager(app), NoFillRewardedSource())
        val start = now
        val min = TimeUnit.MINUTES.toMillis(1)

        repository.grantPremium(30)
        now += 20 * min
        repository.grantPremium(30)

        val expiry = start + 60 * min
        assertEquals(expiry, dataSource.getExpiredPremiumDate())
        assertEquals(start, dataSource.getStartPremiumDate())
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertTrue(alarms.any { it.triggerAtTime == expiry })
        now = expiry - 1
        assertTrue(repository.isPremium())
        now = expiry
        assertFalse(repository.isPremium())
        assertEquals(0L, dataSource.getExpiredPremiumDate())
    }
}
