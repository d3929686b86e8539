/*
 * Toggles a track's favorite state in FavoriteDatabase and keeps a copy of its cover image in a
 * private app directory. setFavorite first checks whether the track is stored. If it is, it
 * deletes the cached cover and then the row; otherwise it caches the cover and inserts the row.
 * Each successful change emits true on a subject that observeChanges exposes, and queries go
 * straight to the database.
 */
package app.favorite2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.net.URL;

import track.FavoriteTrackInfo;
import database.FavoriteDatabase;
import config.RemoteConfigInteractor;
import errors.ErrorReporter;
import util.FileUtils;

public class FavoriteManager implements FavoriteSource {
    @NonNull
    private FavoriteDatabase database;
    @NonNull
    private PublishSubject<Boolean> changes;
    @NonNull
    private RemoteConfigInteractor gateway;
    /**
     * Private app directory named "favorite", created by getDir if absent, that holds the cached
     * covers.
     */
    private File directory;
    private Context context;
    private final String dirName = "favorite";

    public FavoriteManager(@NonNull FavoriteDatabase database, @NonNull Context context, @NonNull RemoteConfigInteractor gateway) {
        this.database = database;
        this.gateway = gateway;
        this.changes = PublishSubject.create();
        this.context = context;
        this.directory = context.getDir(this.dirName, Context.MODE_PRIVATE);
    }

    /**
     * Deletes the cached image file of the stored favorite.
     * @param info                  track to remove
     * @return                      false only if the file could not be deleted
     */
    private Maybe<Boolean> deleteLocal(FavoriteTrackInfo info) {
        // Completes empty when the database has no match, so setFavorite then signals nothing.
        return database.findFavorite(info.getTitle(), info.getArtist())
                .map(trackInfo -> {
                    if (trackInfo.getCover() != null) {
                        File file = new File(trackInfo.getCover());
                        if (file.exists()) {
                            return file.delete();
                        }
                        return true;
                    }
                    return true;
                });
    }

    /**
     * Returns the cached file's absolute path, or null if there is no cover or the copy fails. On
     * failure the partly written file is removed and the error is reported.
     */
    @Nullable
    private String cacheFile(FavoriteTrackInfo info, int source) {
        if (info.getCover() == null) return null;
        File target = new File(directory, info.hashCode() + ".jpg");
        try {
            // 1: download from a URL, 0: copy a local file
            switch (source) {
                case 1:
                    FileUtils.downloadFile(new URL(info.getCover()), target);
                    break;
                case 0:
                    // A local cover is a URI string, and its path part names the source file.
                    File src = new File(Uri.parse(info.getCover()).getPath());
                    FileUtils.copyFile(src, target);
                    break;
            }
            return target.getAbsolutePath();
        } catch (Throwable e) {
            target.delete();
            ErrorReporter.reportError(e, true);
            return null;
        }
    }

    @NonNull
    @Override
    public Single<Boolean> isFavorite(@NonNull String type, @NonNull String id) {
        return database.isFavorite(type, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    @Override
    public Cursor queryFavorites() {
        return database.queryFavorites();
    }

    @NonNull
    @Override
    public Maybe<Boolean> setFavorite(@NonNull FavoriteTrackInfo info, int source) {
        return database.isFavorite(info.getTitle(), info.getArtist())
                .flatMapMaybe(isFavorite -> {
                    if (isFavorite) {
                        // If the cover file cannot be deleted, filter turns the result empty, so
                        // the row stays and no change is signalled.
                        return deleteLocal(info)
                                .filter(result -> result) // return only if true
                                .flatMap(result -> database.deleteFavorite(info)); // delete
                    } else {
                        // mode 2 never adds a favorite
                        if (source != 2) {
                            // If caching fails, the cover is stored as null and the row is still
                            // inserted.
                            String cachePath = cacheFile(info, source);
                            info.setCover(cachePath);
                            return database.insertFavorite(info).toMaybe();
                        }
                        // Mode 2 with a track not yet stored ends with false, and no change is
                        // signalled.
                        return Maybe.just(false);
                    }
                })
                .flatMap(result -> { // on success, signal to changes
                    // Emitted before the main-thread hop, so observeChanges subscribers receive it
                    // on whichever thread the chain is running at this point.
                    if (result) changes.onNext(true);
                    return Maybe.just(result);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    @Override
    public Observable<Boolean> observeChanges() {
        return this.changes.hide();
    }
}
