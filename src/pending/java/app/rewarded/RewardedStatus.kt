package app.rewarded

/**
 * Active exactly when the repository reports a rewarded ad loaded.
 */
class RewardedStatus(private val rewardedRepository: RewardedRepository) : ActiveStatus {
    override val isActive: Boolean
        get() = rewardedRepository.isLoaded
}
