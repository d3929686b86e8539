/*
 * Runs a two-video rewarded ad sequence as one RxJava Maybe and turns a fully watched run into
 * premium time. attach stores the activity weakly and either starts videoFlow or, while a run is
 * pending, signals readySubject so a failed step retries. onActivityStarted releases a loaded
 * video for showing. Each step reports its stage through progressSubject, which replays the latest
 * stage to the observable attach returns.
 */
package app.rewarded

import androidx.appcompat.app.AppCompatActivity
import analytics.AnalyticsEvent
import app.remoteconfig.AppConfig
import app.stats.StatisticsReporter
import io.reactivex.Maybe
import io.reactivex.Observable
import app.rewarded.RewardedInteractor.RewardedState
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import premium.SessionLoop
import premiumcontrol.PremiumController
import java.lang.ref.WeakReference

class RewardedVideoController(
    private val rewardedRepository: PremiumController,
    private val analyticsInteractor: StatisticsReporter,
    private val remoteConfigDataSource: AppConfig,
    private val premiumStatusUpdateUseCase: SessionLoop
) : RewardedInteractor {

    companion object {
        private const val EVENT_VIDEO_LOADED = "rewarded_video_loaded"
        private const val EVENT_VIDEO_WATCHED = "rewarded_video_watched"
        private const val EVENT_PREMIUM_ACTIVATED = "rewarded_premium_activated"
    }

    /**
     * Set by doFinally once a run ends; with subscription it tells attach whether to start a new
     * run or resume the pending one.
     */
    private var isDone = false
    private var subscription: Disposable? = null
    /**
     * Held weakly so a pending run does not keep a destroyed activity alive; a cleared reference
     * makes the load or show step fail.
     */
    private var activityRef: WeakReference<AppCompatActivity>? = null

    /**
     * A behavior subject, so an observer subscribing through attach at once gets the most recent
     * stage.
     */
    private val progressSubject: BehaviorSubject<RewardedState> = BehaviorSubject.create()
    /**
     * Carries onActivityStarted signals; as a publish subject it delivers only signals sent while
     * a step is already waiting.
     */
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Carries attach calls made during a pending run, releasing a failed step to retry.
     */
    private val readySubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Each video yields true when shown and earned; false from the first skips the second, so the
     * chain emits true only when both were watched.
     */
    private val videoFlow: Maybe<Boolean> =
        loadVideoChain(RewardedState.FIRST_VIDEO_IS_LOADING, videoNumber = 1)
            .doOnSubscribe { progressSubject.onNext(RewardedState.FIRST_VIDEO_IS_LOADING) }
            .doOnSuccess {
                if (it) {
                    progressSubject.onNext(RewardedState.SECOND_VIDEO_IS_LOADING)
                    logVideoWatched(1)
                }
            }
            .flatMap { isDone ->
                if (isDone) {
                    loadVideoChain(RewardedState.SECOND_VIDEO_IS_LOADING, videoNumber = 2)
                } else {
                    Maybe.just(false)
                }
            }
            .doOnSuccess {
                if (it) {
                    logVideoWatched(2)
                }
            }
            .doFinally {
                isDone = true
                subscription = null
            }

    /**
     * Succeeds when the controller reports the ad loaded; a failed load or a cleared activity
     * reference becomes an error, which loadVideoChain turns into a wait-and-retry.
     */
    private fun createLoadObservable(): Maybe<Boolean> {
        return Maybe.create<Boolean> { emitter ->
            val activity = activityRef?.get()
            if (activity == null) {
                emitter.onError(RuntimeException("Activity null"))
                return@create
            }
            rewardedRepository.showRewardedAd(
                activity,
                onSuccess = { emitter.onSuccess(true) },
                onFailed = { emitter.onError(RuntimeException("Load fail")) }
            )
        }
    }

    // Retries the video once the next attach signals readiness.
    private fun loadVideo(progressState: RewardedState, videoNumber: Int): Maybe<Boolean> {
        // Waits for the next readySubject signal, puts the step's loading stage back in place of
        // ERROR and rebuilds the whole load-and-show chain for the same video.
        return readySubject
            .firstElement()
            .doOnSuccess {
                progressSubject.onNext(progressState)
            }
            .flatMap {
                loadVideoChain(progressState, videoNumber)
            }
    }

    private fun loadVideoChain(progressState: RewardedState, videoNumber: Int): Maybe<Boolean> {
        // The zip emits only once both the load result and a start signal have arrived, in either
        // order; only then is the ad shown.
        return createLoadObservable()
            .doOnSuccess { logVideoLoaded(videoNumber) }
            // Waits for the activity to be started before showing the loaded video.
            .zipWith(loadingSubject.firstElement(), { _, _ -> true })
            .flatMap { showRewardedAd() }
            .doOnError {
                // Any failure in load, wait or show reports ERROR, then the flow parks in
                // loadVideo until the next attach.
                progressSubject.onNext(RewardedState.ERROR)
            }
            .onErrorResumeNext(loadVideo(progressState, videoNumber))
    }

    /**
     * Both loggers tag the event with the 1-based video number, e.g. "2" for the second video.
     */
    private fun logVideoLoaded(videoNumber: Int) {
        analyticsInteractor.logRecord(
            AnalyticsEvent(EVENT_VIDEO_LOADED)
                .withParam("video_number", videoNumber.toString())
        )
    }

    private fun logVideoWatched(videoNumber: Int) {
        analyticsInteractor.logRecord(
            AnalyticsEvent(EVENT_VIDEO_WATCHED)
                .withParam("video_number", videoNumber.toString())
        )
    }

    /**
     * Emits the controller's callback result; a false return from showRewardedAdForResult means
     * the ad was not shown and becomes an error.
     */
    private fun showRewardedAd(): Maybe<Boolean> {
        return Maybe.create { emitter ->
            val activity = activityRef?.get()
            if (activity == null) {
                emitter.onError(RuntimeException("Activity is null"))
            } else {
                val result = rewardedRepository.showRewardedAdForResult(activity) { success ->
                    emitter.onSuccess(success)
                }
                if (!result) {
                    emitter.onError(RuntimeException("Show fail"))
                }
            }
        }
    }

    /**
     * A pending run (subscription set, isDone false) is resumed through readySubject rather than
     * started a second time.
     */
    override fun attach(activity: AppCompatActivity): Observable<RewardedState> {
        activityRef = WeakReference(activity)
        if (subscription != null && !isDone) {
            readySubject.onNext(true)
        } else {
            isDone = false
            subscription = videoFlow.subscribe({
                if (it) {
                    // The config value is in hours, so 2 hours grants 120 minutes.
                    val premiumDurationInMin = remoteConfigDataSource.getRewardedDurationInHours() * 60
                    rewardedRepository.addPremiumTime(premiumDurationInMin)
                    analyticsInteractor.logRecord(
                        AnalyticsEvent(EVENT_PREMIUM_ACTIVATED)
                            .withParam("duration", premiumDurationInMin.toString())
                    )
                    progressSubject.onNext(RewardedState.COMPLETE)
                } else {
                    // false means the first or the second video was not earned.
                    progressSubject.onNext(RewardedState.CANCEL)
                }
            }, {
                progressSubject.onNext(RewardedState.ERROR)
            })
        }
        // hide() exposes only the observable side, so callers cannot push stages.
        return progressSubject.hide()
    }

    override fun onActivityStarted(activity: AppCompatActivity) {
        // The activity is replaced before signalling, so the show step this signal releases uses
        // the started activity.
        activityRef = WeakReference(activity)
        loadingSubject.onNext(true)
    }
}
