package subscription

/**
 * What the user has that turns ads off: a paid subscription, or ad-free time.
 */
interface AccessState {

    fun isPremium(): Boolean

    fun isAdFree(): Boolean
}
