package premium

/**
 * The outcome of one rewarded ad: watched to the end, or not.
 */
interface RewardedAdCallback {
    fun onSuccess()
    fun onFailed()
}
