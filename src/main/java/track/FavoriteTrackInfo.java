package track;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A track as kept in favourites.
 */
public interface FavoriteTrackInfo extends Parcelable {

    @NonNull
    String getTitle();

    @NonNull
    String getArtist();

    int getDuration();

    @Nullable
    String getCover();

    void setCover(@Nullable String url);
}
