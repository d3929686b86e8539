/*
 * Implements StationStorage on Android SharedPreferences. One private file named stations holds
 * favorites, the tab flag and last-station settings, and a second file holds per-station playback
 * progress. Progress keys append the station id to a fixed prefix, so each station keeps its own
 * track id and position. Favorites are stored as one comma-joined string and deduplicated on both
 * read and write. Every write uses apply, which updates memory at once and persists in the
 * background.
 */
package app.station.source;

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

import music.genre.TrackInfo;
import solnoto.api.entity.station.StationPlaybackProgress;

public class SharedPrefsStationStorage implements StationStorage {

    private Context context;

    public SharedPrefsStationStorage(Context context) {
        this.context = context;
    }

    /**
     * Fetched on every call rather than cached, so the stored context must stay usable for the
     * object's lifetime.
     */
    private SharedPreferences preferences() {
        return context.getSharedPreferences("stations", Context.MODE_PRIVATE);
    }

    private static String[] distinctStationIds(String[] stationIds) {
        List<String> idList = new ArrayList<>(Arrays.asList(stationIds));
        // The LinkedHashSet drops duplicates and keeps first-seen order, so {"5","3","5"} becomes
        // {"5","3"}.
        Set<String> idSet = new LinkedHashSet<>(idList);
        idList.clear();
        idList.addAll(idSet);
        return idList.toArray(new String[]{});
    }


    @Override
    public String[] getFavoriteStationIds() {
        String favoriteStations = preferences().getString("favoriteStations", "");
        // Returns an empty array when nothing is saved yet. Ids that contain commas would not
        // survive this split.
        if (favoriteStations.equals("")) return new String[]{};
        String[] stationIds = favoriteStations.split(",");
        return distinctStationIds(stationIds);
    }

    @Override
    public void clearPlaybackState(int id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("stations_playback_state",
                Context.MODE_PRIVATE).edit();
        String _id = Integer.toString(id);
        editor.remove("currentTrackId" + _id)
                .remove("trackPosition" + _id)
                .apply();
    }

    @Override
    public void savePlaybackProgress(@NonNull TrackInfo trackInfo) {
        SharedPreferences.Editor editor = context.getSharedPreferences("stations_playback_state",
                Context.MODE_PRIVATE).edit();
        String _id = Integer.toString(trackInfo.getStationId());
        editor.putString("currentTrackId" + _id, Integer.toString(trackInfo.getTrackId()));
        // The timestamp is stored under the trackPosition key as a decimal string.
        editor.putString("trackPosition" + _id, Long.toString(trackInfo.getTimestamp()));
        editor.apply();
    }

    @Nullable
    @Override
    public TrackInfo getPlaybackProgress(int id) {
        SharedPreferences sf = context.getSharedPreferences("stations_playback_state",
                Context.MODE_PRIVATE);
        String _id = Integer.toString(id);
        String trackId = sf.getString("currentTrackId" + _id, null);
        String position = sf.getString("trackPosition" + _id, null);
        // Only the track id decides presence and the position is parsed unchecked, which relies on
        // save and clear always writing or removing both keys together.
        if (trackId == null) {
            return null;
        }
        else {
            return new StationPlaybackProgress(id, Integer.parseInt(trackId), Long.parseLong(position));
        }
    }

    @Override
    public void setFavoriteSelectedTab(boolean value) {
        preferences().edit().putBoolean("favoriteSelectedTab", value).apply();
    }

    @Override
    public boolean isFavoriteSelectedTab() {
        return preferences().getBoolean("favoriteSelectedTab", false);
    }

    @Override
    public int getLastPlayingStationId() {
        // Returns -1 when no station has been saved yet.
        return preferences().getInt("lastPlayingStationId", -1);
    }

    @Override
    public void setLastPlayingStation(int id, int type) {
        preferences()
                .edit()
                .putInt("lastPlayingStationId", id)
                .putInt("lastPlayingStationType", type)
                .apply();
    }

    @Override
    public boolean isFavoriteStationsUsed() {
        return preferences().getBoolean("favoriteStationsUsed", false);
    }

    @Override
    public void markFavoriteStationsUsed() {
        preferences().edit().putBoolean("favoriteStationsUsed", true).apply();
    }

    @Override
    public int getLastPlayingStationType() {
        // Returns type 2 when nothing has been saved.
        return preferences().getInt("lastPlayingStationType", 2);
    }

    @Override
    public void setFavoriteStationIds(String[] ids) {
        // Deduplicates before joining, so {"1","2","1"} is saved as "1,2".
        String stationIds = TextUtils.join(",", distinctStationIds(ids));
        preferences().edit().putString("favoriteStations", stationIds).apply();
    }

}
