/*
 * Display callbacks for a favorite track: title, artist, optional cover path, and closing.
 */
package app.favorite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface FavoriteView {

    void showTitle(@NonNull String title);

    void showArtist(@NonNull String artist);

    void showCover(@Nullable String absolutePath);

    void stop();
}
