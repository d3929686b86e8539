package app.rewarded

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable

/**
 * The two rewarded videos that together unlock premium for a while, shown on a screen.
 */
interface RewardedInteractor {

    fun attach(activity: AppCompatActivity): Observable<RewardedState>

    enum class RewardedState { FIRST, SECOND, COMPLETE, CANCEL, ERROR }
}
