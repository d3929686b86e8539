/*
 * Keeps tracks in one SQLite table, tagged with a station id, a numeric state and the local paths
 * of downloaded media. Writes go through toContentValues, which turns a Track2 into a new row
 * whose state is 0, and through updateTrack, which changes chosen columns for one track id. Reads
 * go through queryTracks, which turns each matching row into a LocalTrack. replaceTracks and
 * getTracksByStationId both clear a station through deleteByStation, and only replaceTracks wraps
 * its work in a transaction. A new database handle is requested from the DatabaseHelper on every
 * call.
 */
package app.track.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat2.Availability;
import app.chat2.ImageSource;
import app.track.LocalTrack2;
import app.track.Track2;

import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import solnoto.api.entity.track.Images;
import solnoto.api.entity.track.TrackColor;
import solnoto.api.entity.track.downloadable.LocalTrack;

public class TrackDaoImpl implements TrackDao {

    private static final String TBL_TRACKS = "tracks";
    private static final String COL_PK_TRACK_ID = "trackId";
    private static final String COL_TITLE = "titleName";
    private static final String COL_URL_MP3 = "mp3Url";
    private static final String COL_ARTIST = "artistName";
    private static final String COL_START_POSITION = "startPosition";
    private static final String COL_NEXT_TRACK_START_POSITION = "nextTrackStartPosition";
    private static final String COL_FADE_IN = "fadeIn";
    private static final String COL_FADE_OUT = "fadeOut";
    private static final String COL_IMAGE_S = "smallImage";
    private static final String COL_IMAGE_M = "mediumImage";
    private static final String COL_IMAGE_L = "largeImage";
    private static final String COL_IMAGE_XL = "extraLargeImage";
    private static final String COL_IMAGE_MEGA = "megaImage";
    private static final String COL_IMAGE_ORIGINAL = "originalImage";
    private static final String COL_IMAGE_BLURRED = "blurredImage";
    private static final String COL_STATION_ID = "stationId";
    /**
     * Written by toContentValues and updateState and filtered on by getTracksByStation, but
     * queryTracks does not read it back into the track.
     */
    private static final String COL_STATE = "state";
    /**
     * The four local URI columns hold only the path part of a Uri, as written by updateLocalFiles.
     */
    private static final String COL_LOCAL_FILE = "localUri";
    private static final String COL_LOCAL_ICON = "localIconUri";
    private static final String COL_LOCAL_ICON_SMALL = "localSmallIconUri";
    private static final String COL_LOCAL_IMAGE_BLURRED = "localImageBlurred";
    /**
     * Stored as 1 or 0; queryTracks reads only the value 1 as true for TrackColor.
     */
    private static final String COL_IS_BLACK = "isBlack";

    /**
     * No handle is cached; each operation fetches a readable or writable database from here.
     */
    private DatabaseHelper database;

    public TrackDaoImpl(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Builds the row inserted for one track under the given station; local URI columns are never
     * set here, so a freshly inserted track has none until updateLocalFiles runs.
     */
    private ContentValues toContentValues(Track2 track, int stationId) {
        ContentValues values = new ContentValues();
        values.put(COL_PK_TRACK_ID, track.getTrackId());
        // The title column is filled from getLogin() and the artist column from getName();
        // queryTracks passes them back to LocalTrack as title and artist.
        values.put(COL_TITLE, track.getLogin());
        values.put(COL_URL_MP3, track.getMp3Url());
        values.put(COL_ARTIST, track.getName());
        values.put(COL_STATION_ID, stationId);
        values.put(COL_START_POSITION, track.getStartPosition());
        values.put(COL_NEXT_TRACK_START_POSITION, track.getNextTrackStartPosition());
        values.put(COL_FADE_IN, track.getFadeIn());
        values.put(COL_FADE_OUT, track.getFadeOut());
        ImageSource image = track.getImage();
        // When the image is null, all seven image columns are left out. queryTracks rebuilds
        // Images only when the small-image column is non-null, so a track with no image, or with a
        // null preview, reads back with null Images.
        if (image != null) {
            values.put(COL_IMAGE_S, image.getPreview());
            values.put(COL_IMAGE_M, image.getMedium());
            values.put(COL_IMAGE_L, image.getLarge());
            values.put(COL_IMAGE_XL, image.getThumbnail());
            values.put(COL_IMAGE_MEGA, image.getSource());
            values.put(COL_IMAGE_ORIGINAL, image.getOriginal());
            values.put(COL_IMAGE_BLURRED, image.getSmall());
        }
        // Every inserted row starts at state 0, including a track that replaceTracks or syncTracks
        // writes again.
        values.put(COL_STATE, 0);
        Availability colors = track.getOperator();
        // A track with no operator is stored as 1; otherwise the value is 1 when isOnline() is
        // true and 0 when it is false.
        if (colors != null) {
            values.put(COL_IS_BLACK, colors.isOnline() ? 1 : 0);
        } else {
            values.put(COL_IS_BLACK, 1);
        }
        return values;
    }

    /**
     * Removes every row of the station regardless of state; replaceTracks calls it inside its
     * transaction, getTracksByStationId outside one.
     */
    private void deleteByStation(int stationId) {
        SQLiteDatabase db = database.getWritableDatabase();
        String selection = COL_STATION_ID + " = ?";
        String selectionArgs[] = {Integer.toString(stationId)};
        db.delete(TBL_TRACKS, selection, selectionArgs);
    }

    /**
     * Runs a parameterised selection over the fixed projection and maps each row to a LocalTrack;
     * when no rows match, an empty list is returned, never null.
     */
    private List<LocalTrack2> queryTracks(String selection, String[] selectionArgs) {
        List<LocalTrack2> tracks = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Every column read below must be listed here, otherwise getColumnIndex returns -1 for it.
        String[] projection = {
                COL_PK_TRACK_ID,
                COL_TITLE,
                COL_URL_MP3,
                COL_START_POSITION,
                COL_NEXT_TRACK_START_POSITION,
                COL_FADE_IN,
                COL_FADE_OUT,
                COL_IMAGE_S,
                COL_IMAGE_M,
                COL_IMAGE_L,
                COL_IMAGE_XL,
                COL_IMAGE_MEGA,
                COL_IMAGE_ORIGINAL,
                COL_IMAGE_BLURRED,
                COL_ARTIST,
                COL_STATION_ID,
                COL_LOCAL_FILE,
                COL_LOCAL_ICON,
                COL_LOCAL_ICON_SMALL,
                COL_LOCAL_IMAGE_BLURRED,
                COL_IS_BLACK
        };
        // No ordering is requested, so rows come back in whatever order SQLite produces.
        Cursor cursor = db.query(
                TBL_TRACKS,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        // The finally block closes the cursor even if building a track throws part way through.
        try {
            int idxId = cursor.getColumnIndex(COL_PK_TRACK_ID);
            int idxTitle = cursor.getColumnIndex(COL_TITLE);
            int idxUrl = cursor.getColumnIndex(COL_URL_MP3);
            int idxArtist = cursor.getColumnIndex(COL_ARTIST);
            int idxStartPosition = cursor.getColumnIndex(COL_START_POSITION);
            int idxNextTrackStartPosition = cursor.getColumnIndex(COL_NEXT_TRACK_START_POSITION);
            int idxFadeIn = cursor.getColumnIndex(COL_FADE_IN);
            int idxFadeOut = cursor.getColumnIndex(COL_FADE_OUT);
            int idxImageS = cursor.getColumnIndex(COL_IMAGE_S);
            int idxImageM = cursor.getColumnIndex(COL_IMAGE_M);
            int idxImageL = cursor.getColumnIndex(COL_IMAGE_L);
            int idxImageXl = cursor.getColumnIndex(COL_IMAGE_XL);
            int idxImageMEGA = cursor.getColumnIndex(COL_IMAGE_MEGA);
            int idxImageOriginal = cursor.getColumnIndex(COL_IMAGE_ORIGINAL);
            int idxImageBlurred = cursor.getColumnIndex(COL_IMAGE_BLURRED);
            int idxStationId = cursor.getColumnIndex(COL_STATION_ID);
            int idxLocalFile = cursor.getColumnIndex(COL_LOCAL_FILE);
            int idxLocalIcon = cursor.getColumnIndex(COL_LOCAL_ICON);
            int idxLocalIconSmall = cursor.getColumnIndex(COL_LOCAL_ICON_SMALL);
            int idxLocalImageBlurred = cursor.getColumnIndex(COL_LOCAL_IMAGE_BLURRED);
            int idxIsBlack = cursor.getColumnIndex(COL_IS_BLACK);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idxId);
                String title = cursor.getString(idxTitle);
                String url = cursor.getString(idxUrl);
                String artist = cursor.getString(idxArtist);

                float startPosition = cursor.getFloat(idxStartPosition);
                float nextTrackStartPosition = cursor.getFloat(idxNextTrackStartPosition);
                float fadeIn = cursor.getFloat(idxFadeIn);
                float fadeOut = cursor.getFloat(idxFadeOut);

                String imageS = cursor.getString(idxImageS);
                String imageM = cursor.getString(idxImageM);
                String imageL = cursor.getString(idxImageL);
                String imageXl = cursor.getString(idxImageXl);
                String imageMEGA = cursor.getString(idxImageMEGA);
                String imageOriginal = cursor.getString(idxImageOriginal);
                String imageBlurred = cursor.getString(idxImageBlurred);
                int stationId = cursor.getInt(idxStationId);

                String localFile = cursor.getString(idxLocalFile);
                String localIcon = cursor.getString(idxLocalIcon);
                String localIconSmall = cursor.getString(idxLocalIconSmall);
                String localImageBlurred = cursor.getString(idxLocalImageBlurred);

                int isBlack = cursor.getInt(idxIsBlack);
                boolean colorBoolean = isBlack == 1;

                // A null column gives a null Uri; a stored path such as /data/a.mp3 parses to a
                // Uri with that path and no scheme.
                Uri localFileUri = localFile != null ? Uri.parse(localFile) : null;
                Uri localIconUri = localIcon != null ? Uri.parse(localIcon) : null;
                Uri localIconSmallUri = localIconSmall != null ? Uri.parse(localIconSmall) : null;
                Uri localImageBlurredUri = localImageBlurred != null ? Uri.parse(localImageBlurred) : null;
                Images images = imageS != null
                        ? new Images(imageS, imageM, imageL, imageXl, imageMEGA, imageOriginal, imageBlurred)
                        : null;
                // isBlack is converted to a boolean only, so any stored value other than 1 reads
                // back the same as 0.
                TrackColor colors = new TrackColor(colorBoolean);
                LocalTrack track = new LocalTrack(
                        id,
                        title,
                        url,
                        images,
                        artist,
                        startPosition,
                        nextTrackStartPosition,
                        fadeIn,
                        fadeOut,
                        stationId,
                        localFileUri,
                        localIconUri,
                        localIconSmallUri,
                        colors,
                        localImageBlurredUri
                );
                tracks.add(track);
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Applies only the columns present in values to the rows matching the track id and returns the
     * number of rows changed; columns not in values keep their stored data.
     */
    private int updateTrack(int trackId, ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        String selection = COL_PK_TRACK_ID + " = ?";
        String[] selectionArgs = {Integer.toString(trackId)};
        return db.update(
                TBL_TRACKS,
                values,
                selection,
                selectionArgs
        );
    }

    @Override
    public boolean updateState(int trackId, int state) {
        ContentValues values = new ContentValues();
        values.put(COL_STATE, state);
        int affectedRows = updateTrack(trackId, values);
        // True only when exactly one row changed; an unknown track id changes 0 rows and yields
        // false.
        return affectedRows == 1;
    }

    @Override
    public boolean updateLocalFiles(
            int trackId,
            @NonNull Uri localUri,
            @Nullable Uri localIconUri,
            @Nullable Uri localSmallIconUri,
            @Nullable Uri localImageBlurred) {
        ContentValues values = new ContentValues();
        values.put(COL_LOCAL_FILE, localUri.getPath());
        // A null optional URI leaves its column as it was rather than clearing it.
        if (localIconUri != null) {
            values.put(COL_LOCAL_ICON, localIconUri.getPath());
        }
        if (localSmallIconUri != null) {
            values.put(COL_LOCAL_ICON_SMALL, localSmallIconUri.getPath());
        }
        if (localImageBlurred != null) {
            values.put(COL_LOCAL_IMAGE_BLURRED, localImageBlurred.getPath());
        }
        int affectedRows = updateTrack(trackId, values);
        return affectedRows == 1;
    }

    @Override
    public LocalTrack2 deleteTrack(@NonNull LocalTrack2 track) {
        // Deletes by the track's id only and returns the argument itself whether or not a row was
        // removed.
        SQLiteDatabase db = database.getWritableDatabase();
        String selection = COL_PK_TRACK_ID + " = ?";
        String[] selectionArgs = {Integer.toString(track.getTrackId())};
        db.delete(TBL_TRACKS, selection, selectionArgs);
        return track;
    }

    @NonNull
    @Override
    public List<LocalTrack2> getTracksByStation(int stationId, int state) {
        // Both numbers are bound as strings, e.g. station 7 and state 2 give the arguments "7" and
        // "2".
        return queryTracks(
                COL_STATION_ID + " = ? AND " + COL_STATE + " = ?",
                new String[]{Integer.toString(stationId), Integer.toString(state)}
        );
    }

    @Override
    public boolean replaceTracks(@NonNull List<Track2> tracks, int stationId) {
        // The old rows are deleted and the new ones inserted in one transaction, so a failed
        // insert leaves the station's old rows in place.
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            deleteByStation(stationId);
            for (Track2 track : tracks) {
                long result = db.insert(TBL_TRACKS, null, toContentValues(track, stationId));
                // Returning here skips setTransactionSuccessful, so endTransaction in the finally
                // block rolls back the delete and every insert made so far.
                if (result == -1) {
                    return false;
                }
            }
            // Reached only when every insert succeeded; an empty list commits just the delete and
            // returns true, leaving the station with no rows.
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    // Returns the station's stored tracks and removes them from the table.
    @NonNull
    @Override
    public List<LocalTrack2> getTracksByStationId(int stationId) {
        // A station with no rows gives an empty list and the delete below removes nothing.
        List<LocalTrack2> localTracks = queryTracks(
                COL_STATION_ID + " = ?",
                new String[]{Integer.toString(stationId)}
        );
        deleteByStation(stationId);
        return localTracks;
    }

    // Deletes stored tracks missing from the given list, inserts new ones and returns the deleted tracks.
    @NonNull
    @Override
    public List<LocalTrack2> syncTracks(@NonNull List<Track2> tracks, int stationId) {
        List<LocalTrack2> tracksForDelete = queryTracks(
                COL_STATION_ID + " = ?",
                new String[]{Integer.toString(stationId)});
        // Both removeAll calls compare LocalTrack2 and Track2 objects with equals, so which tracks
        // count as unchanged depends on how those classes define equality.
        List<LocalTrack2> deletedTracks = new ArrayList<>(tracksForDelete);
        deletedTracks.removeAll(tracks);
        List<Track2> tracksForInsertUpdate = new ArrayList<>(tracks);
        // Example: with stored A and B and a given list of B and C, A is deleted, C is inserted, B
        // is left untouched and [A] is returned.
        tracksForInsertUpdate.removeAll(tracksForDelete);
        // Unlike replaceTracks this runs without a transaction, so the deletes below take effect
        // even if a later insertOrThrow throws on a failing insert.
        SQLiteDatabase db = database.getWritableDatabase();
        // Deletes run before inserts, so a track whose stored copy is unequal to its new version
        // is first removed by id and then inserted again under the same id.
        for (LocalTrack2 delete : deletedTracks) {
            String selection = COL_PK_TRACK_ID + " = ?";
            String[] selectionArgs = {Integer.toString(delete.getTrackId())};
            db.delete(TBL_TRACKS, selection, selectionArgs);
        }
        for (Track2 insert : tracksForInsertUpdate) {
            // Rows inserted here get state 0 and no local URIs, as set by toContentValues.
            db.insertOrThrow(TBL_TRACKS, null, toContentValues(insert, stationId));
        }
        return deletedTracks;
    }
}
