package premium

/**
 * Reports whether a rewarded ad could be loaded.
 */
interface RewardedAdCallback {
    fun onSuccess()
    fun onFailed()
}
