/*
 * A TimerTask that polls a JSON playlist of all stations, maps each station id to its current
 * track, and posts a PlayListLoad event once the selected station's track differs from the last
 * one seen. A static lock keeps runs from overlapping: a run that finds it set cancels its own
 * timer task, and the lock is released when the loop ends or fails. The last track is shared
 * static state, so clearLastTrack makes the next run post whatever track it gets.
 */
package solnoto.fm.task;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.TimerTask;

import solnoto.fm.App;
import solnoto.fm.event.PlayListLoad;
import solnoto.fm.model.Station;
import solnoto.fm.model.StationItem;
import solnoto.fm.model.Track;
import solnoto.fm.tools.Logger;
import solnoto.fm.tools.Tools;

public class PlayListTask extends TimerTask {

    public static volatile boolean lock = false;
    private static volatile Track lastTrack = null;

    public static void clearLastTrack() {
        PlayListTask.lastTrack = null;
    }

    @Override
    public void run() {
        try {

            if (lock) {
                this.cancel();
                return;
            }

            lock = true;
            Log.d("mylog", "PlayListTask");

            final Gson gson = new GsonBuilder().create();
            final HashMap<Integer, Track> newPlayList = new HashMap<>();

            while (true) {
                // The timestamp in seconds changes the query string on each request, which
                // together with noCache keeps a cached list from being reused.
                String urlString = "http://www.radio.example/cache/stream/json/playlist_all.json?get=" + (System.currentTimeMillis() / 1000L);
                JsonArray jsonArray = Ion.with(App.getContext())
                        .load(urlString)
                        .noCache()
                        .asJsonArray()
                        .get();
                Logger.d(jsonArray.toString());
                // Cleared on each pass so a retry keeps no entries from the stale list; a station
                // id repeated in the array keeps its last track.
                newPlayList.clear();

                for (JsonElement jsonElement : jsonArray) {
                    Track track = gson.fromJson(jsonElement.getAsJsonObject().getAsJsonObject("track"), Track.class);
                    int stationId = jsonElement.getAsJsonObject().getAsJsonPrimitive("station_id").getAsInt();
                    newPlayList.put(stationId, track);
                }
                final Station station = StationItem.selectedStationItem.getStation();
                final Track newTrack = newPlayList.get(station.getStationId());
                // Tracks are compared by their string, ignoring case; if the selected station is
                // missing from the list, newTrack is null and this call throws, which ends the
                // loop in the catch below.
                if (lastTrack == null || !lastTrack.getString().equalsIgnoreCase(newTrack.getString())) {
                    lastTrack = newTrack;
                    EventBus.getDefault().post(new PlayListLoad(newPlayList));
                    break;
                } else {
                    Tools.debugToast("Получен старый список треков. Через 5 секунд попробуем еще раз");
                    // The track is unchanged, so wait five seconds and fetch again, holding the
                    // lock the whole time.
                    Thread.sleep(5000);
                }

            }

        } catch (Exception e) {
            Logger.e(e);
        }
        // Outside the try, so a run that throws also releases the lock.
        lock = false;
    }
}
