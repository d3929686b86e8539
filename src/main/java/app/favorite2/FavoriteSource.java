package app.favorite2;

import android.database.Cursor;

import androidx.annotation.NonNull;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import track.FavoriteTrackInfo;

/**
 * Read and write access to favorite tracks, plus a stream that fires after each change.
 */
public interface FavoriteSource {
    /**
     * Returns true if item is a favorite
     * @param type          type of item to find
     * @param id            identificator of item
     * @return              result single
     */
    @NonNull Single<Boolean> isFavorite(@NonNull String type, @NonNull String id);

    /**
     * Get query with favorite content
     * @return              content result
     */
    @NonNull Cursor queryFavorites();

    /**
     * Set favorite state
     * @param favoriteTrackInfo favorite info entity
     * @param mode              caching mode
     * @return                  result maybe
     */
    @NonNull Maybe<Boolean> setFavorite(@NonNull FavoriteTrackInfo favoriteTrackInfo, int mode);

    /**
     * Subscribe on changes of database
     * @return                  result observable
     */
    @NonNull Observable<Boolean> observeChanges();
}
