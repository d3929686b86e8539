/*
 * Keeps favorite tracks in the SQLite table favorite_track through a DatabaseHelper, keyed by a
 * title and artist pair. Every lookup goes through queryTracks, which returns the five columns
 * with the highest _id first and a cursor already moved to its first row. exists counts matches,
 * find reads one row through FavoriteCursor, and getAll passes the open cursor to the caller, who
 * must close it. addIfAbsent runs its existence check and its insert inside one transaction.
 */
package app.favorite3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.DatabaseHelper;

import track.FavoriteTrackInfo;

public class FavoriteDao implements FavoriteRepository {

    private final DatabaseHelper dbHelper;

    public FavoriteDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * True only when exactly one row matches. Taking the caller's database handle lets addIfAbsent
     * check inside its own transaction, and the cursor is closed here.
     */
    private boolean exists(@NonNull String title, @NonNull String artist, SQLiteDatabase instance) {
        final String where = "artistName = ? AND titleName = ? ";
        final String[] whereArgs = new String[] { title, artist };
        Cursor cursor = queryTracks(where, whereArgs, instance);
        boolean itemExists = cursor.getCount() == 1;
        cursor.close();
        return itemExists;
    }

    private Cursor queryTracks(String selection, String[] selectionArgs, SQLiteDatabase db) {
        final String sortOrder = "_id DESC";
        Cursor cursor = db.query("favorite_track",
                new String[] { "_id", "artistName", "titleName", "stationId", "image_url" },
                selection, selectionArgs, null, null, sortOrder);
        // Moving here lets callers read the first row at once; on an empty result the move fails
        // and the cursor stays before the first row.
        cursor.moveToFirst();
        return cursor;
    }

    @Override
    public boolean remove(@NonNull FavoriteTrackInfo favoriteTrack) {
        final String where = "artistName = ? AND titleName = ? ";
        int rows = dbHelper.getWritableDatabase()
                .delete("favorite_track", where, new String[] { favoriteTrack.getTitle(), favoriteTrack.getArtist() });
        // True only when exactly one row was deleted, so no match and several matches both return
        // false.
        return rows == 1;
    }

    @Override
    public boolean contains(@NonNull String title, @NonNull String artist) {
        return exists(title, artist, dbHelper.getReadableDatabase());
    }

    @Nullable
    @Override
    public FavoriteTrackInfo find(@NonNull String title, @NonNull String artist) {
        final String where = "artistName = ? AND titleName = ? ";
        final Cursor cursor = queryTracks(where, new String[] { title, artist }, dbHelper.getReadableDatabase());
        FavoriteCursor favoriteCursor = new FavoriteCursor(cursor);
        // An empty result returns null, and the cursor is closed on both paths.
        if (!favoriteCursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        try {
            return favoriteCursor.getFavoriteTrack();
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean addIfAbsent(@NonNull FavoriteTrackInfo favoriteTrack) {
        // Stays true when the pair already exists, so false is returned only when insert reports
        // -1.
        boolean result = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        boolean isExist = exists(favoriteTrack.getTitle(), favoriteTrack.getArtist(), db);

        if (!isExist) {
            ContentValues values = new ContentValues();
            values.put("artistName", favoriteTrack.getTitle());
            values.put("titleName", favoriteTrack.getArtist());
            values.put("stationId", favoriteTrack.getDuration());
            values.put("image_url", favoriteTrack.getCover());
            long rowIndex = db.insert("favorite_track", null, values);
            if (-1 == rowIndex) {
                result = false;
            }
        }

        // Marking success before ending the transaction commits it even when nothing was inserted.
        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }

    @NonNull
    @Override
    public Cursor getAll() {
        return queryTracks(null, null, dbHelper.getReadableDatabase());
    }
}
