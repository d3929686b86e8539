package database;

import android.database.Cursor;

import androidx.annotation.NonNull;

import app.favorite3.FavoriteRepository;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import track.FavoriteTrackInfo;

/**
 * The favourite tracks' table as streams: each call runs the query on the IO scheduler. Tracks are
 * found by title and artist.
 */
public class FavoriteDatabase {

    @NonNull
    private final FavoriteRepository repository;

    public FavoriteDatabase(@NonNull FavoriteRepository repository) {
        this.repository = repository;
    }

    /**
     * Empty when no stored track matches.
     */
    @NonNull
    public Maybe<FavoriteTrackInfo> findFavorite(@NonNull String title, @NonNull String artist) {
        return Maybe.fromCallable(() -> repository.find(title, artist))
                .subscribeOn(Schedulers.io());
    }

    @NonNull
    public Single<Boolean> isFavorite(@NonNull String title, @NonNull String artist) {
        return Single.fromCallable(() -> repository.contains(title, artist))
                .subscribeOn(Schedulers.io());
    }

    @NonNull
    public Cursor queryFavorites() {
        return repository.getAll();
    }

    @NonNull
    public Maybe<Boolean> deleteFavorite(@NonNull FavoriteTrackInfo info) {
        return Maybe.fromCallable(() -> repository.remove(info))
                .subscribeOn(Schedulers.io());
    }

    @NonNull
    public Single<Boolean> insertFavorite(@NonNull FavoriteTrackInfo info) {
        return Single.fromCallable(() -> repository.addIfAbsent(info))
                .subscribeOn(Schedulers.io());
    }
}
