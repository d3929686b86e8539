package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callback.IntListener;

/**
 * The event logger's batching: stored events go out once more than the minimum wait, a sent batch
 * is deleted, a failed one is sent again with the next, and only the latest 200 are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    /** Keeps each batch and answers with the given result, or never when silent. */
    private static final class RecordingSender extends EventSender {
        final List<JSONArray> batches = new ArrayList<>();
        int result = 1;
        boolean silent;

        @Override
        public void send(String json) {
            try {
                batches.add(new JSONArray(json));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            if (silent) {
                return;
            }
            for (IntListener listener : new ArrayList<>(listeners)) {
                listener.onValue(result);
            }
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public void addListener(IntListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(IntListener listener) {
            listeners.remove(listener);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingSender sender = new RecordingSender();

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetTasks() {
        ShadowPausedAsyncTask.reset();
    }

    private EventLogger logger(boolean uploads) {
        EventLogger logger = new EventLogger(context, sender, "app", "1.0", 2, "test");
        logger.setOfflineMode(uploads);
        idle();
        return logger;
    }

    private void log(EventLogger logger, String action) {
        logger.logEvent("userAction", action, Collections.singletonMap("stationAlias", "rock"));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int storedRows() {
        try (Cursor cursor = new EventDatabase(context, "test").queryEvents()) {
            return cursor.getCount();
        }
    }

    @Test
    public void batchGoesOnceMoreThanTheMinimumAreStoredAndIsThenDeleted() throws Exception {
        EventLogger logger = logger(true);
        log(logger, "first");
        log(logger, "second");
        assertTrue(sender.batches.isEmpty());

        log(logger, "third");
        assertEquals(1, sender.batches.size());
        JSONArray batch = sender.batches.get(0);
        assertEquals(3, batch.length());
        assertEquals("first", batch.getJSONObject(0).getString("action"));
        assertEquals("third", batch.getJSONObject(2).getString("action"));
        assertEquals("rock", batch.getJSONObject(0).getString("paramStationAlias"));
        assertEquals("app", batch.getJSONObject(0).getString("appId"));
        assertEquals(0, storedRows());
    }

    @Test
    public void failedBatchStaysAndGoesAgainWithTheNextEvent() throws Exception {
        sender.result = 0;
        EventLogger logger = logger(true);
        for (String action : new String[]{"first", "second", "third"}) {
            log(logger, action);
        }
        assertEquals(3, storedRows());

        sender.result = 1;
        log(logger, "fourth");
        assertEquals(2, sender.batches.size());
        assertEquals(4, sender.batches.get(1).length());
        assertEquals("first", sender.batches.get(1).getJSONObject(0).getString("action"));
        assertEquals(0, storedRows());
    }

    // A batch whose sender never answers does not block uploads: a new sender gets the stored
    // events at once.
    @Test
    public void newSenderGetsTheEventsOfABatchTheOldSenderNeverAnswered() throws Exception {
        sender.silent = true;
        EventLogger logger = logger(true);
        for (String action : new String[]{"first", "second", "third"}) {
            log(logger, action);
        }
        assertEquals(1, sender.batches.size());

        RecordingSender next = new RecordingSender();
        logger.setSender(next);
        idle();
        assertEquals(1, next.batches.size());
        assertEquals(3, next.batches.get(0).length());
        assertEquals("first", next.batches.get(0).getJSONObject(0).getString("action"));
        assertEquals(0, storedRows());
    }

    @Test
    public void onlyTheLatest200EventsAreKeptWhileNothingIsSent() {
        EventLogger logger = logger(false);
        for (int i = 0; i < 203; i++) {
            log(logger, "event" + i);
        }
        assertTrue(sender.batches.isEmpty());
        try (Cursor cursor = new EventDatabase(context, "test").queryEvents()) {
            assertEquals(200, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("event3", cursor.getString(cursor.getColumnIndex("message")));
        }
    }
}
