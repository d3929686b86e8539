/*
 * Presenter that turns the states emitted by RewardedInteractor into calls on a RewardedView. On
 * the first attachView it subscribes to the interactor on the main thread, records each state in
 * lastState and handles it; later attaches only replay lastState to the new view. Both loading
 * states show progress and schedule a delayed video start. Error, cancel and complete close the
 * view, and complete first opens the player or resumes playback. detachView only drops the view,
 * so states arriving while detached are recorded but not shown, and onClosed disposes the
 * subscription and any pending timer together.
 */
package solnoto.fm.ui.rewarded

import androidx.appcompat.app.AppCompatActivity
import app.player.ResumePlaybackUseCase
import app.rewarded.RewardedInteractor
import app.rewarded.RewardedInteractor.RewardedState
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RewardedPresenter(
    private val rewardedInteractor: RewardedInteractor,
    private val resumePlaybackUseCase: ResumePlaybackUseCase?,
    private val stationId: Int?
) : RewardedPresenterContract {

    private val disposables = CompositeDisposable()
    private var initialized = false
    private var view: RewardedView? = null
    /**
     * Starts at the first loading state, so a replay before the interactor has emitted anything
     * still shows first-video progress.
     */
    private var lastState: RewardedState = RewardedState.FIRST_VIDEO_IS_LOADING
    /**
     * Held so that a newer start can remove the older timer from disposables before adding its
     * own.
     */
    private var pendingStart: Disposable? = null


    private fun handleState(state: RewardedState) {
        when (state) {
            RewardedState.FIRST_VIDEO_IS_LOADING -> view?.let {
                it.showFirstVideoProgress()
                startRewardedVideo(it)
            }
            RewardedState.SECOND_VIDEO_IS_LOADING -> view?.let {
                it.showSecondVideoProgress()
                startRewardedVideo(it)
            }
            RewardedState.ERROR -> view?.let {
                it.showPremiumDialog()
                it.close()
            }
            RewardedState.CANCEL -> view?.let {
                it.close()
            }
            RewardedState.COMPLETE -> view?.let {
                it.showRewardGranted()
                // When stationId is set, the player opens on it; when it is null,
                // resumePlaybackUseCase runs instead, if one was given.
                stationId?.let { id -> it.openPlayer(id) } ?: resumePlaybackUseCase?.execute()
                it.close()
            }
            else -> Unit
        }
    }

    override fun detachView() {
        // Only the reference is cleared; the interactor subscription keeps running and keeps
        // updating lastState.
        view = null
    }

    override fun attachView(view: RewardedView) {
        this@RewardedPresenter.view = view
        // The interactor is subscribed only once; later attaches replay the last known state
        if (!initialized) {
            initialized = true
            disposables.add(
                rewardedInteractor.attach(view.getActivity() as AppCompatActivity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { lastState = it }
                    .subscribe { handleState(it) }
            )
        } else {
            handleState(lastState)
        }
    }

    override fun onClosed() {
        // A disposed CompositeDisposable stays disposed, so anything added to it later, such as a
        // timer from a replayed loading state, is disposed at once.
        disposables.dispose()
    }

    // Starts the video two seconds after the loading state is shown
    private fun startRewardedVideo(view: RewardedView) {
        // The two-second timer is added to the same disposables as the subscription, so closing
        // cancels it. A newer start replaces any earlier pending one.
        pendingStart?.let { disposables.remove(it) }
        disposables.add(Completable.timer(2L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Uses the view passed to startRewardedVideo, not the current field, so a start
                // that fires after a detach still uses that earlier view's activity.
                rewardedInteractor.onActivityStarted(view.getActivity() as AppCompatActivity)
            }
            .also { pendingStart = it }
        )
    }
}
