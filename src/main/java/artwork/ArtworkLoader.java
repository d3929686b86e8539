package artwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.stations2.UriStationImagesProvider;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads cover art for the session metadata from the web, a file or a resource.
 */
public final class ArtworkLoader {

    private ArtworkLoader() {
    }

    @NonNull
    public static Single<Bitmap> load(@NonNull Uri uri, @NonNull Context context) {
        return Single.fromCallable(() -> {
            // Bundled station art comes as android.resource://<package>/<name>, looked up by its name.
            if (UriStationImagesProvider.isResourceUri(uri)) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        UriStationImagesProvider.getDrawableId(uri, context));
                if (bitmap == null) {
                    throw new IOException("No drawable for " + uri);
                }
                return bitmap;
            }
            try (InputStream in = open(uri, context)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + uri);
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static InputStream open(Uri uri, Context context) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            return connection.getInputStream();
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
