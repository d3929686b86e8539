/*
 * Queues analytics events in the local database and uploads them in batches through an
 * EventSender, deleting a batch only after the sender reports success. Each log call inserts on a
 * background task and bumps an in-memory count. An upload reads all stored rows, builds a JSON
 * array, remembers the last row id and hands the text to the sender. The sender answers through
 * onValue: 1 starts a delete of rows up to that id, 0 just clears uploadState. uploadState stops
 * logEvent and uploadPending from starting a new upload while one is marked in flight.
 */
package app.analytics;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Iterator;

import app.callback.IntListener;
import net.solnoto.zlogger.util.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.EventFormatter;
import util.UserIdentity;

/**
 * Class for logging events and uploading them to server
 */
public class EventManager implements IntListener{

    private EventSender sender;
    private EventDatabase database;

    private int minEventsToUpload;
    private Context context;

    /**
     * This variable uses to determine of uploading state
     * 1 - upload or upload want to start
     * 0 - no upload
     */
    private int uploadState = 0;

    /**
     * Cached event count: -1 until an upload task counts the rows, then the row count, plus one
     * per logged event, minus the batch size after a successful delete; it is written from the
     * main thread and background tasks, hence volatile plus synchronized updates.
     */
    private volatile int storedCount = -1;
    /**
     * Id of the last row in the most recent upload batch; DeleteTask removes rows up to it, so
     * rows inserted after the batch was read survive.
     */
    private int lastItemId = -1;
    /**
     * Number of events in the latest upload batch.
     */
    private int lastBatchSize = 0;

    private String appId;
    private String appVersion;

    private boolean offlineMode = false;

    EventManager(Context context, EventSender sender, String appId, String appVersion, int minEventsToUpload, String outerKey){
        this.context = context;
        this.appId = appId;
        this.appVersion = appVersion;
        this.minEventsToUpload = minEventsToUpload;
        this.sender = sender;
        this.sender.addListener(this);
        database = new EventDatabase(this.context, outerKey);

        if(this.sender.isConnected()){
            uploadState = 1;
            // Not forced, so this start-up upload sends only when at least minEventsToUpload rows
            // are stored.
            new UploadTask(UserIdentity.getUser(context)).execute(database);
        }
    }


    @Override
    public void onValue(int status){

        // Send failed: the events stay in the database and a later upload can resend them.
        if (status == 0) {
            uploadState = 0;
            return;
        }

        if(status == 1){
            // Send succeeded: delete the uploaded batch; uploadState stays 1 until DeleteTask
            // finishes, so logEvent and uploadPending start nothing during the delete.
            new DeleteTask(database).execute(lastItemId);
        }
    }


    /**
     * Logging events
     * @param category Category field
     * @param action Action field
     */
    public void logEvent(String category, String action, @Nullable String params){
        if(database!=null){
            new InsertTask(category, action, params).execute(database);
            synchronized (this) {
                storedCount++;
            }

            // Automatic upload needs all four: no upload marked running, more counted events than
            // the threshold, a connection, and the offline-mode flag set. With minEventsToUpload
            // 10 the count must reach 11, and it includes events whose insert task may still be
            // pending.
            if ((uploadState != 1) && (storedCount > minEventsToUpload) && sender.isConnected() && isOfflineMode()) {
                uploadState = 1;
                new UploadTask(UserIdentity.getUser(context)).execute(database);
            }
        }
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * If we have at least one pending events we need to upload this manually
     */
    public void uploadPending(){
        if((uploadState != 1) && sender.isConnected()){
            uploadState = 1;

            // Forced, so the row-count threshold is skipped and even a single pending event is
            // sent.
            new UploadTask(UserIdentity.getUser(context), true).execute(database);
        }
    }

    /**
     * If set, stored events are uploaded automatically once their number exceeds the threshold
     * @param b
     */
    public void setOfflineMode(boolean b){
        offlineMode = b;
    }

    /**
     * Insert action
     */
    private class InsertTask extends AsyncTask<EventDatabase, Void, Void> {
        private String category;
        private String message;
        private String params;

        public InsertTask(String category, @Nullable String message, String params) {
            this.category=category;
            this.message=message;
            this.params = params;
        }

        @Override
        protected Void doInBackground(EventDatabase ... param) {
            param[0].insertEvent(category, message, params);

            // keep only the latest 200 events
            Cursor cursor= param[0].queryEvents();
            // Trims the table to the newest 200 rows. From position -1, move(count - 200) lands on
            // row count - 201, the last row to drop. With 203 rows it lands on the third row, and
            // deleting ids up to it leaves 200, given that rows come back in _id order.
            if(cursor.getCount() > 200){
                cursor.move(cursor.getCount()- 200);
                database.deleteEventsUpTo(cursor.getInt(cursor.getColumnIndex("_id")));
            }
            cursor.close();
            Log.d("ZLoggerManager", "Event added");

            return null;
        }

    }

    private class UploadTask extends AsyncTask<EventDatabase, Void, JSONArray> {
        User user;
        boolean force;

        UploadTask(User user) {
            this.user = user;
            force = false;
        }

        UploadTask(User user, boolean force) {
            this.user = user;
            this.force = force;
        }

        @Override
        protected JSONArray doInBackground(EventDatabase... param) {
            Cursor cursor = param[0].queryEvents();
            synchronized (EventManager.this) {
                storedCount = cursor.getCount();
            }
            // Below the threshold and not forced: returning null makes onPostExecute clear
            // uploadState without sending.
            if ((storedCount < minEventsToUpload) && !force) {
                cursor.close();
                return null;
            }

            JSONArray jsonArray = new JSONArray();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("category", cursor.getString(cursor.getColumnIndex("category")));
                        jsonObject.put("action", cursor.getString(cursor.getColumnIndex("message")));

                        final int index = cursor.getColumnIndex("params");
                        if (!cursor.isNull(index)) {
                            final String paramsJsonString = cursor.getString(index);
                            JSONObject paramsObject = new JSONObject(paramsJsonString);
                            // Each params entry becomes its own top-level field named "param" plus
                            // the key passed through EventFormatter.capitalize; an entry whose
                            // value cannot be read as a string is skipped on its own.
                            for (Iterator<String> iter = paramsObject.keys(); iter.hasNext();) {
                                String id = iter.next();
                                try {
                                    String value = paramsObject.getString(id);
                                    jsonObject.put(String.format("%s%s", "param", EventFormatter.capitalize(id)), value);
                                } catch (JSONException e) {
                                }
                            }
                        }

                        jsonObject.put("timestamp", cursor.getString(cursor.getColumnIndex("timestamp")));
                        jsonObject.put("appVersion", appVersion);
                        jsonObject.put("appId", appId);
                        jsonObject.put("userId", UserIdentity.getUserId(context));
                        jsonArray.put(jsonObject);
                    }
                    while (cursor.moveToNext());
                }

                // A JSONException raised before this point drops the whole batch: the result
                // becomes null and lastItemId keeps its earlier value.
                if (cursor.moveToLast()) {
                    lastItemId = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonArray = null;
            }
            finally {
                cursor.close();
            }

            return jsonArray;
        }



        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                // Kept so that DeleteTask can lower storedCount by the number of events actually
                // sent.
                lastBatchSize = result.length();
                sender.send(result.toString());
                Log.d("ZLoggerManager", "Last item id " + String.valueOf(lastItemId));
                Log.d("ZLoggerManager", "All data " + result.toString());
            } else {
                uploadState = 0;
            }
        }
    }

    private class DeleteTask extends AsyncTask<Integer, Void, Integer> {
        private EventDatabase database;

        DeleteTask(EventDatabase database) {
            this.database = database;
        }

        @Override
        protected Integer doInBackground(Integer... param) {
            return database.deleteEventsUpTo(param[0]) > 0 ? 1 : 0;
        }

        @Override
        protected void onPostExecute(final Integer state) {
            super.onPostExecute(state);

            if(state == 1){
                synchronized (EventManager.this) {
                    // Clamped so the count never drops below zero, for example when it was still
                    // -1.
                    storedCount = Math.max(0, storedCount - lastBatchSize);
                }
                Log.d("ZLoggerManager", "Remove prev data");
            }

            // Cleared on either outcome so the next log call or uploadPending can start an upload.
            uploadState = 0;
        }
    }

    /**
     * Set send handler
     * @param sender sender instance
     */
    void setSender(EventSender sender) {
        // Unregisters from the old sender so its later callbacks stop reaching this manager, then
        // resets uploadState so uploadPending can force an upload through the new sender at once.
        this.sender.removeListener(this);
        this.sender = sender;
        sender.addListener(this);
        uploadState = 0;
        uploadPending();
    }

}
