package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.stations2.UriStationImagesProvider;

/**
 * Loads a cover into an image view with Glide, keyed by the cover version of {@link ImageOptions}.
 */
public class ImageLoader {

  /**
   * What Glide loads for a uri: bundled station art comes as android.resource://<package>/<name>
   * and is looked up by its name; any other uri is loaded as it is.
   */
  @NonNull
  public static Object model(@NonNull Uri uri, @NonNull Context context) {
    return UriStationImagesProvider.isResourceUri(uri)
        ? UriStationImagesProvider.getDrawableId(uri, context) : uri;
  }

  /**
   * A null uri clears the view to the placeholder; error is shown when loading fails; options,
   * when given, are applied over the cover-version options.
   */
  public static void load(@NonNull ImageView view, @Nullable Uri uri, @Nullable Drawable placeholder,
      @Nullable Drawable error, @Nullable RequestOptions options) {
    if (uri == null) {
      Glide.with(view).clear(view);
      view.setImageDrawable(placeholder);
      return;
    }
    RequestBuilder<Drawable> request = Glide.with(view).load(model(uri, view.getContext()))
        .apply(ImageOptions.buildOptions())
        .placeholder(placeholder).error(error);
    if (options != null) {
      request = request.apply(options);
    }
    request.into(view);
  }
}
