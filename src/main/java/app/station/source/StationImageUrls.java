/*
 * Maps a station alias to five image URIs. Aliases that GenreUtils recognizes get bundled Android
 * resource URIs, and all others get remote PNG paths. Both sets give player, blurred, stream,
 * local and notification images in the same order for StationImages. The static helpers tell
 * resource URIs apart and turn one back into a drawable id.
 */
package app.station.source;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import music.genre.GenreUtils;
import solnoto.api.entity.station.StationImages;

public class StationImageUrls implements StationImagesProvider {

    private final String baseUrl = "https://radio.example/export/images/";
    @NonNull
    private final String resourceBase;

    public StationImageUrls(@NonNull String packageName){
        resourceBase = "android.resource://"+ packageName + "/";
    }

    @NonNull
    private Uri resourceUri(@NonNull String stationAlias){
        return Uri.parse(resourceBase + stationAlias);
    }

    @NonNull
    private StationImages resourceImages(@NonNull String stationAlias){
        return new StationImages(
                resourceUri("station_player_" + stationAlias),
                resourceUri("station_blurred_" + stationAlias),
                resourceUri("station_stream_" + stationAlias),
                resourceUri("station_local_" + stationAlias),
                resourceUri("station_notification_" + stationAlias)
        );
    }

    @NonNull
    private StationImages remoteImages(@NonNull String stationAlias){
        return new StationImages(
                Uri.parse(baseUrl + "player/" + stationAlias + ".png"),
                Uri.parse(baseUrl + "player/" + stationAlias + "_blurred.png"),
                Uri.parse(baseUrl + "stream/" + stationAlias + ".png"),
                Uri.parse(baseUrl + "local/" + stationAlias + ".png"),
                Uri.parse(baseUrl + "notifications/" + stationAlias + ".png")
        );
    }


    public static boolean isAndroidResource(@NonNull Uri uri){
        // A URI without a scheme, such as a bare path, is not treated as a resource.
        if (uri.getScheme() != null) {
            return uri.getScheme().equals("android.resource");
        }
        return false;
    }

    @DrawableRes
    public static int getDrawableResId(@NonNull Uri uri, @NonNull Context context){
        List<String> segs = uri.getPathSegments();
        // The last path segment is used as the drawable name; a URI with no segments gives index
        // -1 and throws.
        String resourceName =  segs.get(segs.size() - 1);
        // The name is looked up in the context's own package, not the one in the URI;
        // getIdentifier returns 0 when nothing matches.
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }


    @Nullable
    @Override
    public StationImages getImages(@NonNull String stationAlias) {
        if (GenreUtils.isKnownGenre(stationAlias)) {
            return resourceImages(stationAlias);
        }
        else {
            return remoteImages(stationAlias);
        }
    }
}
