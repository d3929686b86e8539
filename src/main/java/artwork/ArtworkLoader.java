package artwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import app.image.ImageLoader;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads cover art for the session metadata from the web, a file or a resource, through Glide.
 */
public final class ArtworkLoader {

    private ArtworkLoader() {
    }

    @NonNull
    public static Single<Bitmap> load(@NonNull Uri uri, @NonNull Context context) {
        return Single.fromCallable(() -> Glide.with(context.getApplicationContext()).asBitmap()
                .load(ImageLoader.model(uri, context)).submit().get())
                .subscribeOn(Schedulers.io());
    }
}
