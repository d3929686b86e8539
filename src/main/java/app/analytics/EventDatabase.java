/*
 * Stores logged analytics events in a single SQLite table. It gives the event manager three
 * operations: insert one event stamped with the current time, read every row through a cursor, and
 * delete every row whose id is at or below a given id. Because ids only grow, deleting up to the
 * last id of an uploaded batch removes that batch and keeps anything inserted later.
 */
package app.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import util.EventFormatter;

public class EventDatabase extends SQLiteOpenHelper {

    private final static int DATABASE_VERSION = 1;

    public EventDatabase(Context context, String apiKey){
        // The API key is part of the database name, so each key gets its own separate database
        // file.
        super(context, "zlogger_datebase_" + apiKey, null, DATABASE_VERSION);

    }

    /**
     * Delete prev event from 0 to last index
     * @param lastItemId from 0 to index
     */
    public int deleteEventsUpTo(int lastItemId){
        SQLiteDatabase db = this.getWritableDatabase();
        String [] args ={String.valueOf(lastItemId)};
        // Returns the number of rows removed, which is zero when no id is at or below the bound.
        return db.delete("events", "_id <= ?", args);
    }

    /**
     * Insert events
     * @param category Category field
     * @param action Action field
     * @return Inserted item index
     */
    public long insertEvent(String category, String action, @Nullable String params){
        ContentValues contentValues = new ContentValues();
        contentValues.put("message", action);
        contentValues.put("category", category);
        contentValues.put("timestamp", EventFormatter.formatTimestamp(System.currentTimeMillis()));
        // When params is null the column is left out and its DEFAULT NULL applies, which the
        // upload step tests with isNull.
        if (params != null) {
            contentValues.put("params", params);
        }
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("events", null, contentValues);
    }

    /**
     * Get all events
     * @return Cursor to events
     */
    public Cursor queryEvents(){
        SQLiteDatabase db = this.getWritableDatabase();

        return db.query("events", null,null, null, null, null, null );
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids increasing and never reuses them, which the
        // delete-by-upper-bound logic relies on.
        db.execSQL("create table events("
                + "_id integer primary key autoincrement, "
                + "category text, "
                + "message text, "
                + "params text DEFAULT NULL, "
                + "timestamp text "
                + ");");
        Log.d("DBHelper","Database created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
