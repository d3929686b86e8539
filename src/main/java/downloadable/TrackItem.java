package downloadable;

import android.net.Uri;

import androidx.annotation.Nullable;

import app.track.Track2;

/**
 * A downloaded track: where its file and pictures are stored, and how often it was played.
 */
public interface TrackItem extends Track2 {

    int getPlayCount();

    @Nullable
    Uri getFileUri();

    void setFileUri(Uri uri);

    @Nullable
    Uri getThumbUri();

    void setThumbUri(Uri uri);

    @Nullable
    Uri getArtworkUri();

    void setArtworkUri(Uri uri);

    @Nullable
    Uri getCoverUri();

    void setCoverUri(Uri uri);
}
