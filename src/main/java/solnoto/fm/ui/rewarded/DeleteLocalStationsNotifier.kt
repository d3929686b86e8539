/*
 * Timer listener that does nothing on remaining-time updates and, when the timer expires, calls
 * release on the injected use case.
 */
package solnoto.fm.ui.rewarded

import premium.PremiumTimerListener as RewardedNotifier
import app.playback3.Releasable

/**
 * Обертка: когда приходит [onLimitReached] — удаляем локальные станции.
 */
class DeleteLocalStationsNotifier(
    private val deleteLocalStationsUseCase: Releasable
) : RewardedNotifier {
    override fun onTimeLeft(min: Int) {
    }

    override fun onExpired() {
        deleteLocalStationsUseCase.release()
    }
}
