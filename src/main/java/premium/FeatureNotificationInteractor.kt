package premium

import app.playback2.PlaybackControl
import premiumcontrol.PremiumController

/**
 * The rewarded-premium notifications: while temporary premium runs, the alarms that post the
 * "minutes left" and "expired" notifications are set for its expiry.
 */
class FeatureNotificationInteractor(
    private val premiumController: PremiumController,
    private val temporaryPremiumDataSource: TemporaryPremiumDataSource,
    private val rewardedPremiumAlarmManager: RewardedPremiumAlarmManager,
) : PlaybackControl {

    /**
     * Sets both alarms for the current expiry; setting them again replaces the earlier ones.
     */
    override fun start() {
        if (isPlaying()) {
            rewardedPremiumAlarmManager.scheduleExpiration(temporaryPremiumDataSource.getExpiredPremiumDate())
        }
    }

    /**
     * True while temporary premium runs.
     */
    override fun isPlaying(): Boolean = premiumController.isPremium()
}
