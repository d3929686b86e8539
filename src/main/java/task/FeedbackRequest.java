package task;

import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import errors.ErrorReporter;
import fade.FadeParams;
import feature.BaseFeature;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import metadata.MetadataFactory;
import player2.AudioPlayer;
import session.SessionStorage;

/**
 * Base of the playback tasks. perform attaches the task to the player and the session and starts
 * it; finish stops it and detaches it again. Subclasses start and stop the actual audio and name
 * what the session metadata shows.
 */
public abstract class FeedbackRequest implements FadeInValue {

    /**
     * The fades of every task come from the provider the latest task was built with.
     */
    private static FadeInValuesProvider valuesProvider;

    @NonNull
    protected final MetadataFactory metadataFactory;
    protected final boolean isLooping;
    @Nullable
    protected AudioPlayer player;
    @Nullable
    protected SessionStorage session;
    @Nullable
    private Runnable completion;
    @Nullable
    private Disposable metadataSubscription;

    protected FeedbackRequest(@NonNull MetadataFactory metadataFactory, boolean isLooping,
                              @NonNull FadeInValuesProvider provider) {
        this.metadataFactory = metadataFactory;
        this.isLooping = isLooping;
        valuesProvider = provider;
    }

    /**
     * A fade-in lasting the given number of seconds.
     */
    @NonNull
    public static FadeParams valuesFor(float duration) {
        return valuesProvider.createValues(duration);
    }

    @NonNull
    public static FadeParams getValues() {
        return valuesProvider.getValues();
    }

    /**
     * Builds what the session metadata shows; null while nothing is known yet.
     */
    @Nullable
    protected abstract BaseFeature createPlayable();

    protected abstract void startPlayback();

    protected abstract void finishPlayback();

    @Override
    public final void perform(@NonNull AudioPlayer player, @NonNull SessionStorage session, @NonNull Runnable onComplete) {
        this.player = player;
        this.session = session;
        this.completion = onComplete;
        notifyStarted();
        startPlayback();
        setState(PlaybackStateCompat.STATE_PLAYING);
        updateMetadata();
    }

    @Override
    public final void finish() {
        if (metadataSubscription != null) {
            metadataSubscription.dispose();
            metadataSubscription = null;
        }
        finishPlayback();
        notifyFinished();
        player = null;
        session = null;
        completion = null;
    }

    @Override
    public void play() {
        notifyStarted();
        if (player == null || session == null) {
            ErrorReporter.reportWarning("The task is not performed!");
            return;
        }
        player.play();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void pause() {
        notifyFinished();
        if (player == null || session == null) {
            ErrorReporter.reportWarning("The task is not performed!");
            return;
        }
        player.pause();
        setState(PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    public void updateMetadata() {
        final BaseFeature playable = createPlayable();
        if (playable == null || session == null) {
            return;
        }
        if (metadataFactory.isAsync()) {
            if (metadataSubscription != null) {
                metadataSubscription.dispose();
            }
            metadataSubscription = metadataFactory.createMetadataAsync(playable)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(metadata -> {
                        if (session != null) {
                            session.setMetadata(metadata);
                        }
                    }, ErrorReporter::logError);
        } else {
            session.setMetadata(metadataFactory.createMetadata(playable));
        }
    }

    protected void setState(int state) {
        if (session != null) {
            session.setPlaybackState(state);
        }
    }

    /**
     * Tells the task player that this task has played to its end.
     */
    protected void onComplete() {
        if (completion != null) {
            completion.run();
        }
    }

    protected void notifyStarted() {
    }

    protected void notifyFinished() {
    }
}
