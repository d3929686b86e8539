/*
 * Holds the title, subtitle and image views of one favourite-track row. A click on the info box is
 * sent to the presenter. bind stores the track and fills all three views; the image is loaded from
 * a local file path through Glide.
 */
package list;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import favorites.FavoriteTrackInfo;
import app.image.ImageOptions;
import solnoto.fm.R;

public class TrackViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView imageView;
    @Nullable
    private FavoriteTrackInfo track;

    public TrackViewHolder(@NonNull View itemView, @NonNull ItemClickPresenter presenter) {
        super(itemView);
        titleView = itemView.findViewById(R.id.song_title);
        subtitleView = itemView.findViewById(R.id.song_subtitle);
        imageView = itemView.findViewById(R.id.song_image);
        final LinearLayout descriptionContainer = itemView.findViewById(R.id.song_info_box);

        descriptionContainer.setOnClickListener(null);
        track = null;

        // The lambda reads the track field when the click happens, not at construction, so it
        // passes the item bound most recently.
        descriptionContainer.setOnClickListener(V -> presenter.onItemClick(track));
    }

    private void setTitle(@NonNull String title) {
        titleView.setText(title);
    }

    private void loadImage(@Nullable String filePath) {
        // The stored path is turned into a file URI, so the image is read from local storage.
        Glide.with(imageView).load(Uri.parse("file:///" + filePath)).apply(ImageOptions.buildOptions()).into(imageView);
    }

    private void setSubtitle(@NonNull String title) {
        subtitleView.setText(title);
    }

    /**
     * Calling bind again on a recycled holder replaces the track, so later clicks report the new
     * item.
     */
    public void bind(@NonNull FavoriteTrackInfo track) {
        this.track = track;
        setTitle(track.getTitle());
        setSubtitle(track.getSubtitle());
        loadImage(track.getImagePath());
    }
}
