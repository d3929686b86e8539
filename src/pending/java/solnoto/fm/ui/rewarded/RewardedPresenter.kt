package solnoto.fm.ui.rewarded

import androidx.appcompat.app.AppCompatActivity
import app.player.ResumePlaybackUseCase
import app.rewarded.RewardedInteractor
import app.rewarded.RewardedInteractor.RewardedState
import java.util.concurrent.TimeUnit

class RewardedPresenter(
    private val rewardedInteractor: RewardedInteractor,
    private val resumePlaybackUseCase: ResumePlaybackUseCase?,
    private val stationId: Int?
) : RewardedPresenterContract {

    private val disposables = gj.a_2()
    private var initialized = false
    private var view: RewardedView? = null
    private var lastState: RewardedState = RewardedState.FIRST_VIDEO_IS_LOADING


    /**
     * Only the loading, error, cancel and complete states act; each does nothing while no view is
     * attached, and the state is replayed on the next attach.
     */
    private fun handleState(state: RewardedState) {
        when (state) {
            RewardedState.FIRST_VIDEO_IS_LOADING -> view?.let {
                it.showFirstVideoLoading()
                startRewardedVideo(it)
            }
            RewardedState.SECOND_VIDEO_IS_LOADING -> view?.let {
                it.showSecondVideoLoading()
                startRewardedVideo(it)
            }
            RewardedState.ERROR -> view?.let {
                it.showError()
                it.close()
            }
            RewardedState.CANCEL -> view?.let {
                it.close()
            }
            RewardedState.COMPLETE -> view?.let {
                it.hideLoading()
                // Opening the station takes priority; playback is resumed only when there is no
                // station id, and neither happens if both are null.
                stationId?.let { id -> it.openStation(id) } ?: resumePlaybackUseCase?.execute()
                it.close()
            }
            else -> Unit
        }
    }

    override fun detachView() {
        view = null
    }

    override fun attachView(view: RewardedView) {
        this@RewardedPresenter.view = view
        // The interactor is subscribed only once; later attaches replay the last known state
        if (!initialized) {
            initialized = true
            // Every emission is stored in lastState before it is handled, so a later attach
            // replays the most recent state.
            disposables.b(
                rewardedInteractor.observe(view.activity as AppCompatActivity)
                    .N(fj.a_2.c())
                    .l { lastState = it }
                    .Y { handleState(it) }
            )
        } else {
            handleState(lastState)
        }
    }

    override fun onClosed() {
        // Disposing here also cancels any pending delayed start, so a closed screen never starts a
        // video.
        disposables.d()
    }

    // Starts the video two seconds after the loading state is shown
    private fun startRewardedVideo(view: RewardedView) {
        // The two-second timer is added to the same disposables as the subscription, so closing
        // cancels it.
        disposables.b(dj.b_2.t(2L, TimeUnit.SECONDS)
            .p {
                rewardedInteractor.start(view.activity as AppCompatActivity)
            }
        )
    }
}
