/*
 * Creates the SQLite schema on a fresh install and reacts to version changes. SQLiteOpenHelper
 * calls onCreate when no database exists, building four tables, and calls onUpgrade when the
 * stored version is below DB_VERSION. On upgrade the injected listener is told both versions
 * first, then a stored version of 1, 2 or 3 has its stream_station table dropped.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import app.logging.Logger;

/**
 * Schema creation and migration management
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Callback that receives the old and new version numbers each time onUpgrade runs, before this
     * helper changes any table.
     */
    public interface UpgradeListener {
        public void migrate(int oldVersion, int newVersion);
    }

    private static final String DB_NAME = "app.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases stored at a lower version;
     * for example, a version 3 file opens with oldVersion 3 and newVersion 4.
     */
    private static final int DB_VERSION = 4;

    private final Context context;
    private final UpgradeListener migrator;

    public DatabaseHelper(Context context, @NonNull UpgradeListener migrator) {
        super(context, DB_NAME, null , DB_VERSION);
        this.context = context;
        this.migrator = migrator;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String createSql = "CREATE TABLE favorite_track (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "stationId INTEGER NOT NULL, " +
                "artistName TEXT NOT NULL, " +
                "titleName TEXT NOT NULL, " +
                "image_url TEXT);";
        db.execSQL(createSql);
        db.execSQL("CREATE TABLE order_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "stationId INTEGER NOT NULL, stationType INTEGER NOT NULL, " +
                "sortNumber INTEGER NOT NULL);");
        // The road's stored stations and their tracks (app.track.dao.TrackDaoImpl).
        db.execSQL("CREATE TABLE local_station (id INTEGER PRIMARY KEY, name TEXT, alias TEXT, looks BLOB, " +
                "date INTEGER, quality INTEGER, state INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE TABLE tracks (trackId INTEGER PRIMARY KEY, titleName TEXT, mp3Url TEXT, artistName TEXT, " +
                "startPosition REAL, nextTrackStartPosition REAL, fadeIn REAL, fadeOut REAL, smallImage TEXT, " +
                "mediumImage TEXT, largeImage TEXT, extraLargeImage TEXT, megaImage TEXT, originalImage TEXT, " +
                "blurredImage TEXT, stationId INTEGER NOT NULL, state INTEGER NOT NULL DEFAULT 0, localUri TEXT, " +
                "localIconUri TEXT, localSmallIconUri TEXT, localImageBlurred TEXT, isBlack INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called for every old version, including ones the switch below ignores, and before
        // stream_station is dropped.
        migrator.migrate(oldVersion, newVersion);

        // Versions 1, 2 and 3 fall through to one shared step; any other old version gets no
        // schema change here.
        switch(oldVersion) {
            case 1:
            case 2:
            case 3:
                Logger.assertion("AppDbHelper.onUpgrade", "Update db from " + oldVersion + " to " + newVersion);

                String dropStationTable = "DROP TABLE IF EXISTS stream_station";
                db.execSQL(dropStationTable);
                break;
        }
    }
}
