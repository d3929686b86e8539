/*
 * Single-method listener that receives whether a rewarded ad finished.
 */
package premium

fun interface RewardedResultListener {
    fun onFinished(isFinish: Boolean)
}
