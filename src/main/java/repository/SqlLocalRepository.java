package repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.database.DatabaseHelper;
import app.network.CipherProvider;
import app.network.RemoteApi;
import app.track.LocalTrack2;
import app.track.Track2;
import app.track.dao.TrackDao;
import com.google.android.exoplayer2.upstream.crypto.AesFlushingCipher;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import localstation.ILocalStation;
import music.genre.Station2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import solnoto.api.entity.station.Station;
import solnoto.api.entity.station.StationImages;
import solnoto.api.entity.station.colors.StationColors;
import solnoto.api.entity.station.local.LocalStation;

/**
 * The road's stations (app.db's local_station table: the station, its load state, date and
 * depth) and tracks (the tracks table, through the track DAO); track files are fetched from the
 * backend and kept encrypted under the app's files, one folder a station.
 */
public class SqlLocalRepository implements LocalRepository {

    @NonNull
    private final Context context;
    @NonNull
    private final DatabaseHelper database;
    @NonNull
    private final TrackDao tracks;
    @NonNull
    private final RemoteApi api;
    @NonNull
    private final CipherProvider ciphers;
    @NonNull
    private final OkHttpClient client = new OkHttpClient();

    public SqlLocalRepository(@NonNull Context context, @NonNull DatabaseHelper database, @NonNull TrackDao tracks,
                              @NonNull RemoteApi api, @NonNull CipherProvider ciphers) {
        this.context = context;
        this.database = database;
        this.tracks = tracks;
        this.api = api;
        this.ciphers = ciphers;
    }

    @Override
    public Single<List<ILocalStation>> loadTracks(int... states) {
        return Single.fromCallable(() -> {
            List<ILocalStation> stations = new ArrayList<>();
            for (int state : states) {
                stations.addAll(queryStations("state = ?", String.valueOf(state)));
            }
            return stations;
        });
    }

    @Override
    public Single<List<LocalTrack2>> loadPlaylist(int stationId, int trackState) {
        return Single.fromCallable(() -> tracks.getTracksByStation(stationId, trackState));
    }

    @NonNull
    @Override
    public Observable<List<Track2>> fetchTracks(@NonNull Station2 station, int quality) {
        return api.fetchDetails(station, quality);
    }

    @NonNull
    @Override
    public Completable waitForNetwork() {
        return Completable.create(emitter -> api.runWhenConnected(emitter::onComplete));
    }

    @NonNull
    @Override
    public Single<Boolean> saveTracks(@NonNull List<Track2> list, int stationId) {
        return Single.fromCallable(() -> tracks.replaceTracks(list, stationId));
    }

    @NonNull
    @Override
    public Single<List<LocalTrack2>> updateTracks(@NonNull List<Track2> list, int stationId) {
        return Single.fromCallable(() -> tracks.syncTracks(list, stationId));
    }

    @NonNull
    @Override
    public Single<Boolean> deleteFiles(@NonNull List<LocalTrack2> list) {
        return Single.fromCallable(() -> {
            for (LocalTrack2 track : list) {
                if (track.getLocalUri() != null) {
                    new File(track.getLocalUri().getPath()).delete();
                }
            }
            return true;
        });
    }

    @NonNull
    @Override
    public Single<Boolean> setLoadState(int stationId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        return updateStation(stationId, values);
    }

    @NonNull
    @Override
    public Single<List<LocalTrack2>> getTracksByState(int stationId, int state) {
        return loadPlaylist(stationId, state);
    }

    @NonNull
    @Override
    public Single<List<LocalTrack2>> getLocalTracks(int stationId) {
        return Single.fromCallable(() -> tracks.getTracksByStation(stationId, 0))
                .map(list -> {
                    List<LocalTrack2> all = new ArrayList<>(list);
                    all.addAll(tracks.getTracksByStation(stationId, 1));
                    return all;
                });
    }

    @NonNull
    @Override
    public Single<Boolean> setTrackState(int trackId, int state) {
        return Single.fromCallable(() -> tracks.updateState(trackId, state));
    }

    @NonNull
    @Override
    public Single<Boolean> hasTrack(int stationId) {
        return Single.fromCallable(() -> !queryStations("id = ?", String.valueOf(stationId)).isEmpty());
    }

    @NonNull
    @Override
    public Maybe<ILocalStation> findLocalInfo(int stationId) {
        return Maybe.fromCallable(() -> {
            List<ILocalStation> found = queryStations("id = ?", String.valueOf(stationId));
            return found.isEmpty() ? null : found.get(0);
        });
    }

    @NonNull
    @Override
    public LocalTrack2 download(@NonNull LocalTrack2 track) throws IOException {
        File folder = new File(context.getFilesDir(), "road/" + track.getStationId());
        folder.mkdirs();
        File file = new File(folder, track.getTrackId() + ".audio");
        try (Response response = client.newCall(new Request.Builder().url(track.getMp3Url()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + track.getMp3Url());
            }
            AesFlushingCipher cipher = ciphers.newCipher();
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    cipher.updateInPlace(buffer, 0, read);
                    out.write(buffer, 0, read);
                }
            }
        }
        track.setLocalUri(Uri.fromFile(file));
        return track;
    }

    @Override
    public void saveLocalPaths(int trackId, @NonNull Uri localUri, @Nullable Uri smallIconUri,
                               @Nullable Uri iconUri, @Nullable Uri imageBlurred) {
        tracks.updateLocalFiles(trackId, localUri, iconUri, smallIconUri, imageBlurred);
    }

    @NonNull
    @Override
    public Single<LocalTrack2> refresh(@NonNull LocalTrack2 track) {
        return Single.just(track);
    }

    @NonNull
    @Override
    public Single<Boolean> redownload(@NonNull LocalTrack2 track) {
        return Single.fromCallable(() -> {
            LocalTrack2 stored = download(track);
            return tracks.updateLocalFiles(stored.getTrackId(), stored.getLocalUri(), null, null, null);
        });
    }

    @NonNull
    @Override
    public Single<Boolean> deleteTracks(@NonNull Station2 station) {
        return Single.fromCallable(() -> {
            for (LocalTrack2 track : tracks.getTracksByStationId(station.getId())) {
                if (track.getLocalUri() != null) {
                    new File(track.getLocalUri().getPath()).delete();
                }
            }
            return true;
        });
    }

    @NonNull
    @Override
    public Single<Boolean> deleteEntry(@NonNull Station2 station) {
        return Single.fromCallable(() -> database.getWritableDatabase()
                .delete("local_station", "id = ?", new String[]{String.valueOf(station.getId())}) > 0);
    }

    @Override
    public void createEntry(@NonNull Station2 station, int quality) {
        Station source = (Station) station;
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(source.getImages(), 0);
        parcel.writeParcelable(source.getColors(), 0);
        ContentValues values = new ContentValues();
        values.put("id", station.getId());
        values.put("name", station.getName());
        values.put("alias", station.getSubtitle());
        values.put("looks", parcel.marshall());
        values.put("date", System.currentTimeMillis());
        values.put("quality", quality);
        values.put("state", 0);
        parcel.recycle();
        database.getWritableDatabase().insertWithOnConflict("local_station", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void updateEntry(int stationId, @NonNull Date date, int quality) {
        restoreEntry(stationId, date, quality).blockingGet();
    }

    @NonNull
    @Override
    public Single<Boolean> restoreEntry(int stationId, @NonNull Date date, int quality) {
        ContentValues values = new ContentValues();
        values.put("date", date.getTime());
        values.put("quality", quality);
        return updateStation(stationId, values);
    }

    @NonNull
    private Single<Boolean> updateStation(int stationId, @NonNull ContentValues values) {
        return Single.fromCallable(() -> database.getWritableDatabase()
                .update("local_station", values, "id = ?", new String[]{String.valueOf(stationId)}) == 1);
    }

    @NonNull
    private List<ILocalStation> queryStations(@NonNull String where, @NonNull String arg) {
        List<ILocalStation> stations = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().query("local_station",
                new String[]{"id", "name", "alias", "looks", "date", "quality"},
                where, new String[]{arg}, null, null, "date DESC")) {
            while (cursor.moveToNext()) {
                byte[] looks = cursor.getBlob(3);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(looks, 0, looks.length);
                parcel.setDataPosition(0);
                StationImages images = parcel.readParcelable(StationImages.class.getClassLoader());
                StationColors colors = parcel.readParcelable(StationColors.class.getClassLoader());
                parcel.recycle();
                stations.add(new LocalStation(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        images, colors, cursor.getLong(4), cursor.getInt(5), 0, null));
            }
        }
        return stations;
    }
}
