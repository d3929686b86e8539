package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEvent2;
import analytics.StartEvent;
import analytics.StatsEvent;

/**
 * Playback sessions add up per station, status and day; a day's total is sent once, when a
 * session or a pass over the stations falls on a later day; sessions shorter than a second count
 * for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ThrottledAnalyticsTest {

    private static final long DAY = 86_400_000L;
    private static final long HOUR = 3_600_000L;

    private final List<StartEvent> sent = new ArrayList<>();
    private long now = 20_000 * DAY + 10 * HOUR;

    private final AnalyticsSink sink = new AnalyticsSink() {
        @Override
        public void saveEvent(@NonNull AnalyticsEvent2 event) {
        }

        @Override
        public void saveRecord(@NonNull AnalyticsEvent event) {
        }

        @Override
        public void saveSession(@NonNull StartEvent event) {
            sent.add(event);
        }

        @Override
        public void saveStatsEvent(StatsEvent event) {
        }
    };

    @Test
    public void sessionsOfADayAddUpAndTheTotalIsSentOnALaterDay() {
        SharedPrefsSessionStore store = SharedPrefsSessionStore.create(RuntimeEnvironment.getApplication());
        ThrottledAnalytics analytics = new ThrottledAnalytics(sink, store, () -> now);
        long start = now;
        analytics.saveSession(new StartEvent(start, "online", "rock", 60));
        sent.clear();

        now += 30 * 60_000L;
        analytics.saveSession(new StartEvent(now, "online", "rock", 30));
        analytics.saveSession(new StartEvent(now, "online", "rock", 0));
        assertTrue(sent.isEmpty());
        assertEquals(90, store.getDuration("online", "rock"));

        now += DAY;
        analytics.saveSession(new StartEvent(now, "online", "pop", 10));
        assertTrue(sent.contains(new StartEvent(start, "online", "rock", 90)));
        assertEquals(0, store.getDuration("online", "rock"));
        assertEquals(10, store.getDuration("online", "pop"));
    }
}
