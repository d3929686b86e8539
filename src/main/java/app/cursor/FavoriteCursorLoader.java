/*
 * Loads the favorites Cursor through a FavoriteSource instead of a content URI query.
 */
package app.cursor;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;

import app.favorite2.FavoriteSource;

/**
 * Loads the favorites cursor in the background
 */

public class FavoriteCursorLoader extends CursorLoader {
    private FavoriteSource source;

    public FavoriteCursorLoader(@NonNull Context context, @NonNull FavoriteSource source) {
        super(context);
        this.source = source;
    }

    /**
     * Runs on the loader's background thread, so the source's query stays off the main thread.
     */
    @NonNull
    @Override
    public Cursor loadInBackground() {
        return source.queryFavorites();
    }
}
