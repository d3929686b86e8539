package subscription

/**
 * The user's store subscription; the start-up promos hold it without calling it.
 */
interface SubscriptionInteractor
