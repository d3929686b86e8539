/*
 * Stores station settings in SharedPreferences: favorites, the favorite tab flag, the last played
 * station and its type, and per-station playback progress. General values live in the private
 * "stations" file and progress in a separate "stations_playback_state" file, both fetched from the
 * context on each call. Every write uses apply(), which updates memory at once and writes to disk
 * in the background. Favorite ids are kept as one comma-joined string, deduplicated on both save
 * and load.
 */
package app.stations2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import genre.GenreInfo;
import solnoto.api.entity.station.StationPlaybackProgress;

public class SharedPrefsStationPrefs implements StationPrefs {

    private Context context;

    public SharedPrefsStationPrefs(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("stations", Context.MODE_PRIVATE);
    }

    /**
     * LinkedHashSet drops repeats while keeping first-seen order, so {"a","b","a"} becomes
     * {"a","b"}.
     */
    private static String[] dedupe(String[] strings) {
        List<String> list = new ArrayList<>(Arrays.asList(strings));
        Set<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
        return list.toArray(new String[0]);
    }

    @Override
    public String[] getFavoriteIds() {
        // A missing key and an empty string both give an empty array, not the [""] that split
        // would produce.
        String prefValue = preferences().getString("favoriteStations", "");
        if (prefValue.equals("")) {
            return new String[0];
        }
        return dedupe(prefValue.split(","));
    }

    @Override
    public void savePlaybackProgress(@NonNull GenreInfo state) {
        SharedPreferences.Editor preferencesEditor = context
            .getSharedPreferences("stations_playback_state", Context.MODE_PRIVATE)
            .edit();

        // Progress is saved as two strings whose keys share this integer suffix. For example, 7
        // gives currentTrackId7 and trackPosition7. getPlaybackProgress and clearPlaybackProgress
        // rebuild the names from a station id.
        String key = Integer.toString(state.getItemCount());

        // Both numbers are stored as text and parsed back with Integer.parseInt and Long.parseLong
        // when read.
        preferencesEditor.putString("currentTrackId" + key, Integer.toString(state.getPosition()));
        preferencesEditor.putString("trackPosition" + key, Long.toString(state.getTimestamp()));
        preferencesEditor.apply();
    }

    @Override
    public void clearPlaybackProgress(int stationId) {
        SharedPreferences.Editor preferencesEditor = context
            .getSharedPreferences("stations_playback_state", Context.MODE_PRIVATE)
            .edit();
        String key = Integer.toString(stationId);
        preferencesEditor.remove("currentTrackId" + key)
            .remove("trackPosition" + key)
            .apply();
    }

    @Override
    public void setFavoriteTabSelected(boolean selected) {
        preferences().edit().putBoolean("favoriteSelectedTab", selected).apply();
    }

    @Nullable
    @Override
    public GenreInfo getPlaybackProgress(int stationId) {
        SharedPreferences sharedPrefs = context
            .getSharedPreferences("stations_playback_state", Context.MODE_PRIVATE);

        String key = Integer.toString(stationId);
        String savedTrackId = sharedPrefs.getString("currentTrackId" + key, null);
        String savedTimestamp = sharedPrefs.getString("trackPosition" + key, null);
        // Only the track id is checked; if it is absent, nothing was saved under this id.
        if (savedTrackId == null) {
            return null;
        }

        return new StationPlaybackProgress(
            stationId,
            Integer.parseInt(savedTrackId),
            Long.parseLong(savedTimestamp));
    }

    @Override
    public boolean isFavoriteTabSelected() {
        return preferences().getBoolean("favoriteSelectedTab", false);
    }

    @Override
    public int getLastPlayingStationId() {
        // Returns -1 when no station has been recorded yet.
        return preferences().getInt("lastPlayingStationId", -1);
    }

    @Override
    public void setLastPlaying(int stationId, int stationType) {
        // Id and type are written in one edit, so they are applied together.
        preferences().edit()
            .putInt("lastPlayingStationId", stationId)
            .putInt("lastPlayingStationType", stationType)
            .apply();
    }

    @Override
    public boolean hasFavoritesBeenUsed() {
        return preferences().getBoolean(
            "favoriteStationsUsed",
            false);
    }

    @Override
    public void markFavoritesUsed() {
        preferences().edit().putBoolean("favoriteStationsUsed", true).apply();
    }

    @Override
    public int getLastPlayingStationType() {
        // Defaults to 2 when nothing was recorded.
        return preferences().getInt("lastPlayingStationType", 2);
    }

    @Override
    public void setFavoriteIds(String[] favorites) {
        // Deduplicated before joining, so the stored string holds each id once: {"a","b","a"} is
        // stored as "a,b".
        preferences().edit().putString("favoriteStations",
            TextUtils.join(",", dedupe(favorites))).apply();
    }
}
