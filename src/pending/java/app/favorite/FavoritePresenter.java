/*
 * Presenter behind the favorite-track sheet. On construction it reads a FavoriteTrackInfo from the
 * arguments bundle under "favorite_track" and pushes its title, artist and cover to the view. It
 * then hands trackStore.observeChanges() to subscribePlayback, whose callback, on each true value,
 * checks whether the track is still a favorite and closes the view if not. playTrack and
 * copyTrackName act on the track read at construction, and onDestroy disposes the stored
 * subscription.
 */
package app.favorite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import dj.q;

import app.favorite2.FavoriteSource;

import fm.solnoto.core.entity.favorite.FavoriteTrack;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;

import app.disposable.b_2;

import logging.ErrorReporter;

import model.FavoriteTrackInfo;

import app.stats.StatisticsReporter;

public class FavoritePresenter implements FavoriteActions {

    @NonNull
    private FavoriteView view;
    @NonNull
    private FavoriteSource trackStore;
    @NonNull
    private Context context;
    @NonNull
    private final StatisticsReporter playerPrefs;
    @Nullable
    private b_2 subscription;
    @Nullable
    private FavoriteTrackInfo track;

    public FavoritePresenter(@NonNull FavoriteView favoriteSheet,
                             @NonNull Bundle args,
                             @NonNull FavoriteSource trackStore,
                             @NonNull Context context,
                             @NonNull StatisticsReporter playerPrefs) {
        view = favoriteSheet;
        this.trackStore = trackStore;
        this.context = context;
        this.playerPrefs = playerPrefs;
        // Reading the track first means it is already stored before any callback can call
        // observeFavorite.
        readTrack(args);
        subscribePlayback(trackStore.observeChanges());
    }

    private void subscribePlayback(@NonNull q<Boolean> playbackStarted) {
        subscription = playbackStarted
            .N(fj.a_2.c())
            .Z(isStarted -> {
                if (isStarted) {
                    observeFavorite();
                }
            }, ErrorReporter::report);
    }

    private void observeFavorite() {
        trackStore.isFavorite(track.getTitle(), track.getArtist())
            .A(isFavorite -> {
                // Only a false answer closes the sheet; a true answer leaves it open.
                if (!isFavorite) {
                    view.stop();
                }
            }, ErrorReporter::report);
    }

    private void readTrack(@NonNull Bundle args) {
        // A missing key yields null, which is reported and leaves every view field unset.
        FavoriteTrackInfo track = (FavoriteTrack) args.getParcelable("favorite_track");
        this.track = track;
        if (track != null) {
            view.showTitle(track.getTitle());
            view.showArtist(track.getArtist());
            view.showCover(track.getCover());
        } else {
            ErrorReporter.reportMessage("The track was not received");
        }
    }

    /**
     * Play the track that matches the information that was received during initialization.
     */
    @Override
    public void playTrack() {
        if (track != null) {
            // A fresh FavoriteTrack is built from the stored fields, including duration, and
            // passed with the fixed values 2 and "unknown".
            SolnotoFmPlaybackService.Nav.INSTANCE.startFavoritePlayback(
                context,
                new FavoriteTrack(
                    track.getTitle(),
                    track.getArtist(),
                    track.getDuration(),
                    track.getCover()
                ),
                2,
                "unknown"
            );
        } else {
            ErrorReporter.reportMessage("The track was not received");
        }
    }

    /**
     * Copies to the clipboard the track name that was received during initialization.
     */
    @Override
    public void copyTrackName() {
        ClipboardManager cm = ContextCompat.getSystemService(context, ClipboardManager.class);
        // The clip text joins title and artist with " - ", so title "Song" and artist "Band" copy
        // as "Song - Band".
        cm.setPrimaryClip(
            ClipData.newPlainText("track name", track.getTitle() + " - " + track.getArtist())
        );
    }

    @Override
    public void onDestroy() {
        // Guarded in case no subscription was stored.
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
