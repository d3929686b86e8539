package fm.solnoto.core.data.subscription

/**
 * Keeps whether the user's store subscription is active.
 */
interface PremiumStatusStore {
    fun setPremiumStatus(isActivePremium: Boolean)
}
