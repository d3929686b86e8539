/*
 * Contract for storing favorite tracks by title and artist; find may return null, and getAll
 * exposes the rows as a raw Cursor.
 */
package app.favorite3;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import track.FavoriteTrackInfo;

public interface FavoriteRepository {

    boolean remove(@NonNull FavoriteTrackInfo info);

    boolean contains(@NonNull String title, @NonNull String artist);

    @Nullable
    FavoriteTrackInfo find(@NonNull String title, @NonNull String artist);

    boolean addIfAbsent(@NonNull FavoriteTrackInfo track);

    @NonNull
    Cursor getAll();
}
