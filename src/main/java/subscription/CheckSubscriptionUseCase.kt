package subscription

/**
 * Whether the user's subscription covers a feature (such as "use_feature").
 */
interface CheckSubscriptionUseCase {

    fun hasSubscription(feature: String): Boolean
}
