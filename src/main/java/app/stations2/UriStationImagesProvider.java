/*
 * Builds StationImages for a station, using bundled app resources for genres GenreUtils recognizes
 * and remote PNGs for anything else. Both builders pass five URIs in the same order: player,
 * blurred player, stream, local and notification. The static helpers let callers spot a resource
 * URI and turn it back into a drawable id through its last path segment.
 */
package app.stations2;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import genre.GenreUtils;
import solnoto.api.entity.station.StationImages;

public class UriStationImagesProvider implements StationImagesProvider {

    /**
     * Remote images sit under player/, stream/, local/ and notifications/ below this base.
     */
    private final String imagesBaseUrl = "https://media.example/export/images/";

    @NonNull
    private final String resourceBaseUri;

    public UriStationImagesProvider(@NonNull String packageName) {
        resourceBaseUri = "android.resource://" + packageName + "/";
    }

    @NonNull
    private Uri resourceUri(@NonNull String uri) {
        return Uri.parse(resourceBaseUri + uri);
    }

    @NonNull
    private StationImages localImages(@NonNull String baseName) {
        return new StationImages(
            resourceUri("station_player_" + baseName),
            resourceUri("station_blurred_" + baseName),
            resourceUri("station_stream_" + baseName),
            resourceUri("station_local_" + baseName),
            resourceUri("station_notification_" + baseName));
    }

    @NonNull
    private StationImages remoteImages(@NonNull String genre) {
        return new StationImages(
            Uri.parse(imagesBaseUrl + "player/" + genre + ".png"),
            Uri.parse(imagesBaseUrl + "player/" + genre + "_blurred.png"),
            Uri.parse(imagesBaseUrl + "stream/" + genre + ".png"),
            Uri.parse(imagesBaseUrl + "local/" + genre + ".png"),
            Uri.parse(imagesBaseUrl + "notifications/" + genre + ".png"));
    }

    public static boolean isResourceUri(@NonNull Uri uri) {
        // A URI without a scheme returns false instead of failing.
        return uri.getScheme() != null && uri.getScheme().equals("android.resource");
    }

    @DrawableRes
    public static int getDrawableId(@NonNull Uri uri, @NonNull Context context) {
        // The URI needs at least one path segment. The last one, such as station_player_rock, is
        // taken as the drawable name, and getIdentifier returns 0 when no drawable has that name.
        List<String> paths = uri.getPathSegments();
        String iconName = paths.get(paths.size() - 1);
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    @Nullable
    @Override
    public StationImages getImages(@NonNull String stationId) {
        // Unknown ids are not rejected; they become the file name of remote images.
        if (GenreUtils.isKnownGenre(stationId)) {
            return localImages(stationId);
        }
        return remoteImages(stationId);
    }
}
