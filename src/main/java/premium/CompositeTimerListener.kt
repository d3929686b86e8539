/*
 * Passes each timer callback on to every listener given to the constructor, in the order they were
 * passed.
 */
package premium

class CompositeTimerListener(vararg listeners: PremiumTimerListener) : PremiumTimerListener {

    private val listeners = listeners.asList()

    override fun onTimeLeft(min: Int) {
        listeners.forEach { it.onTimeLeft(min) }
    }

    override fun onExpired() {
        listeners.forEach { it.onExpired() }
    }
}
