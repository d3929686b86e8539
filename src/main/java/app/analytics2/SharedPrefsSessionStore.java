/*
 * Keeps analytics state in one SharedPreferences file under two key families. Four fixed keys hold
 * the current session, and per-station keys named start_<alias>_<status> and
 * duration_<alias>_<status> hold a start time and an accumulated duration. Value writes use apply,
 * while removals use commit.
 */
package app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import analytics.SessionState;

public class SharedPrefsSessionStore implements SessionStore {
    @NonNull
    private final SharedPreferences prefs;

    /**
     * Private, so instances come only from create.
     */
    private SharedPrefsSessionStore(@NonNull SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @NonNull
    private String durationKey(@NonNull String stationAlias, @NonNull String stationStatus) {
        return "duration_" + stationAlias + "_" + stationStatus;
    }

    @NonNull
    private String startTimeKey(@NonNull String stationAlias, @NonNull String stationStatus) {
        return "start_" + stationAlias + "_" + stationStatus;
    }

    public static SharedPrefsSessionStore create(@NonNull Context context) {
        // Mode 0 is Context.MODE_PRIVATE, the app-private mode.
        return new SharedPrefsSessionStore(context.getSharedPreferences("fm_solnoto_analytics", 0));
    }

    /**
     * The public methods take status before alias, but the key helpers take alias first. With
     * status "online" and alias "rock", the keys become "start_rock_online" and
     * "duration_rock_online"; swapping the arguments would address a different key.
     */
    public void removeTimes(@NonNull String stationStatus, @NonNull String stationAlias) {
        // commit writes synchronously, and its boolean result is ignored here.
        this.prefs.edit().remove(startTimeKey(stationAlias, stationStatus)).remove(durationKey(stationAlias, stationStatus)).commit();
    }

    @Override // app.analytics2.SessionStore
    @NonNull
    public SessionState getSessionInfo() {
        // When nothing has been saved, this yields station type 2, name "unknown", duration 0 and
        // start time 0.
        int stationType = this.prefs.getInt("station_type", 2);
        String name = this.prefs.getString("station_alias", "unknown");
        long duration = this.prefs.getLong("playback_duration", 0L);
        long startTime = this.prefs.getLong("start_playback_time", 0L);
        return new SessionState(stationType, name, duration, startTime);
    }

    @Override // app.analytics2.SessionStore
    public void saveSessionInfo(@NonNull SessionState sessionInfo) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getSessionInfo call right after this sees the new state.
        this.prefs.edit().putInt("station_type", sessionInfo.getStationType()).putString("station_alias", sessionInfo.getStationName()).putLong("playback_duration", sessionInfo.getElapsedSeconds()).putLong("start_playback_time", sessionInfo.getStartTime()).apply();
    }

    @Override // app.analytics2.SessionStore
    public void clearSessionInfo() {
        // Only the four session keys are removed; the per-station start and duration keys stay.
        this.prefs.edit().remove("playback_duration").remove("station_alias").remove("station_type").remove("start_playback_time").commit();
    }

    public long getDuration(@NonNull String stationStatus, @NonNull String stationAlias) {
        // Yields 0 when no duration is stored for the pair.
        return this.prefs.getLong(durationKey(stationAlias, stationStatus), 0L);
    }

    public long getStartTime(@NonNull String stationStatus, @NonNull String stationAlias) {
        // A result of 0 means no start is stored; ThrottledAnalytics uses this to tell an empty
        // slot from a filled one.
        return this.prefs.getLong(startTimeKey(stationAlias, stationStatus), 0L);
    }

    public void saveTimes(long startTime, @NonNull String stationStatus, @NonNull String stationAlias, long duration) {
        this.prefs.edit().putLong(startTimeKey(stationAlias, stationStatus), startTime).putLong(durationKey(stationAlias, stationStatus), duration).apply();
    }

    public void saveDuration(@NonNull String stationStatus, @NonNull String stationAlias, long duration) {
        // Builds the same key as durationKey inline, so the two formats must change together. The
        // start-time key is left untouched.
        this.prefs.edit().putLong("duration_" + stationAlias + "_" + stationStatus, duration).apply();
    }
}
