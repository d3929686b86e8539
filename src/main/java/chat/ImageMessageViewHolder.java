/*
 * Shows an image message with a loading spinner and a formatted timestamp, and starts a
 * full-screen viewer when the picture is tapped. loadMessageImage records the url, shows the
 * spinner and starts a Glide load whose listener hides the spinner on success or failure. The url
 * shown and the url opened on tap are kept apart, so setClickUrl must be called for a tap to pass
 * anything but the empty default.
 */
package chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import chat.util.DateFormatter;

import fm.solnoto.chat.R;

import java.text.ParseException;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;


public class ImageMessageViewHolder extends RecyclerView.ViewHolder {

    private ImageView image;
    private ProgressBar progress;
    private TextView time;
    private ImageViewerLauncher imageOpener;

    // url of the image shown in the holder
    private String imageUrl = "";
    // url opened in the viewer when the image is clicked
    private String clickUrl = "";

    public ImageMessageViewHolder(View itemView, ImageViewerLauncher imageViewerLauncher) {
        super(itemView);
        image = itemView.findViewById(R.id.q);
        progress = itemView.findViewById(R.id.s);
        time = itemView.findViewById(R.id.A);

        // The spinner starts hidden and appears only once a load begins.
        progress.setVisibility(View.GONE);
        imageOpener = imageViewerLauncher;
        // clickUrl is read at tap time, not at bind time, so a later setClickUrl on a recycled
        // holder takes effect.
        image.setOnClickListener(view -> imageOpener.openImage(clickUrl));
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void loadMessageImage(String url, Context context) {
        imageUrl = url;
        progress.setVisibility(View.VISIBLE);

        Glide.with(context).load(url)
                .apply(ImageOptions.largeImageOptions)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        // Returning false lets Glide go on and put the drawable into the image
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        // Returning false lets Glide show the error drawable from
                        // largeImageOptions.
                        return false;
                    }
                }).into(image);
    }

    public void setTimestamp(String extra) {
        try {
            time.setText(DateFormatter.formatTimestamp(extra));

        } catch (ParseException e) {
            // A timestamp that fails to parse blanks the label but leaves it visible.
            time.setText("");
            e.printStackTrace();
        }
    }

    public void setClickUrl(String url) {
        clickUrl = url;
    }
}
