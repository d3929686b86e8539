/*
 * Gives premium code its alarm manager, timer listener and stored premium times.
 */
package premium

interface PremiumDependencies {
    fun getRewardedAlarmManager(): RewardedPremiumAlarmManager
    fun getTimerListener(): PremiumTimerListener
    fun getTemporaryPremiumDataSource(): TemporaryPremiumDataSource
}
