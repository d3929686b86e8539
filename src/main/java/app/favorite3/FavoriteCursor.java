/*
 * Turns the current row of a favorite_track cursor into a FavoriteTrackInfo; the wrapped cursor
 * must already sit on a row, as find checks before calling getFavoriteTrack.
 */
package app.favorite3;

import android.database.Cursor;
import android.database.CursorWrapper;

import fm.solnoto.core.entity.favorite.FavoriteTrack;

import track.FavoriteTrackInfo;

public class FavoriteCursor extends CursorWrapper {

    public FavoriteCursor(Cursor cursor) {
        super(cursor);
    }

    public FavoriteTrackInfo getFavoriteTrack() {
        int artistColumnIndex = getColumnIndex("artistName");
        int titleColumnIndex = getColumnIndex("titleName");
        int stationColumnIndex = getColumnIndex("stationId");
        int imageUrlColumnIndex = getColumnIndex("image_url");
        // The artistName column is read as the title and titleName as the artist, the same mapping
        // addIfAbsent uses when it writes a row.
        String title = getString(artistColumnIndex);
        String artist = getString(titleColumnIndex);
        int stationId = getInt(stationColumnIndex);
        String imageUrl = getString(imageUrlColumnIndex);
        return new FavoriteTrack(title, artist, stationId, imageUrl);
    }
}
