package premium

/**
 * The use case that keeps the premium status up to date; the rewarded video flow is handed it.
 */
interface SessionLoop
