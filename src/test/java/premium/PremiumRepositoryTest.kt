package premium

import ads.NoRewardedSource
import android.app.AlarmManager
import android.content.Context
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import time.TimeProvider

@RunWith(RobolectricTestRunner::class)
class PremiumRepositoryTest {

    private var now = 1_000_000L

    private val clock = object : TimeProvider {
        override fun getCurrentTimeMillis() = now
        override fun getProcessUptimeMillis() = 0L
    }

    @Test
    fun addedMinutesExtendTheRemainingPremiumAndMoveTheExpiryAlarms() {
        val app = RuntimeEnvironment.getApplication()
        val data = SharedPreferencesPremiumDataSource(app.getSharedPreferences("premium", Context.MODE_PRIVATE))
        val alarms = RewardedPremiumAlarmManager(app)
        val repository = PremiumRepository(data, clock, alarms, NoRewardedSource())
        val notifications = FeatureNotificationInteractor(repository, data, alarms)
        val start = now
        assertFalse(notifications.isPlaying())

        repository.addPremiumTime(30)
        now += TimeUnit.MINUTES.toMillis(20)
        assertTrue(notifications.isPlaying())
        // 10 minutes are left; 30 more end the premium 60 minutes after it began.
        repository.addPremiumTime(30)
        val expiry = start + TimeUnit.MINUTES.toMillis(60)
        notifications.start()

        val scheduled = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(
            listOf(expiry - TimeUnit.MINUTES.toMillis(15), expiry),
            scheduled.map { it.triggerAtTime }.sorted()
        )
        now = expiry
        assertFalse(notifications.isPlaying())
    }
}
