package solnoto.fm.ui.widget;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.image.ImageOptions;
import app.stations2.UriStationImagesProvider;
import com.bumptech.glide.request.target.AppWidgetTarget;

import solnoto.fm.R;

public class ZWidget4by2 extends ZWidgetBase {

    /**
     * Returns the ID of the layout that is updated when
     * the widget needs to be updated.
     *
     * @return the ID of the layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.widget_4by2;
    }

    /**
     * Loads the station art of the widget model into the widget RemoteViews.
     *
     * @param context           Android Context.
     * @param widgetModel       Instance of updated widget model.
     * @param widgetRemoteViews Instance of widget RemoteView.
     * @param widget            Instance of widget to update.
     */
    @Override
    protected void onBindExtras(@NonNull final Context context,
                                @NonNull final WidgetModel widgetModel,
                                @NonNull final RemoteViews widgetRemoteViews,
                                @NonNull final ComponentName widget) {

        final int cnrSize = (int) context.getResources().getDimension(R.dimen.stations_image_size);
        if (widgetModel.getArtUri() != null) {
            final Uri artUri = Uri.parse(widgetModel.getArtUri());
            final AppWidgetTarget target = new AppWidgetTarget(
                    context, R.id.widget_4by2_cnr, widgetRemoteViews, widget);
            new Target() {

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                    widgetRemoteViews.setImageViewBitmap(R.id.widget_4by2_cnr, bitmap);
                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {

                }

                @Override
                public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {

                }
            };
            ((RequestBuilder) Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load((UriStationImagesProvider.isResourceUri(artUri))
                            ? UriStationImagesProvider.getDrawableId(artUri, context)
                            : widgetModel.getArtUri())
                    .override(cnrSize))
                    .apply(ImageOptions.buildOptions())
                    .into(target);
        }
    }

}
