package app.rewarded

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable

/**
 * Runs the two rewarded videos that grant temporary premium and reports the progress.
 */
interface RewardedInteractor {

    fun attach(activity: AppCompatActivity): Observable<RewardedState>

    fun onActivityStarted(activity: AppCompatActivity)

    enum class RewardedState {
        FIRST_VIDEO_IS_LOADING,
        SECOND_VIDEO_IS_LOADING,
        ERROR,
        CANCEL,
        COMPLETE
    }
}
