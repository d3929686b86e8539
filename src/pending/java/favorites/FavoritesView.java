/*
 * Presenter entry points for the favorites screen: show a favorite, react to tab selection, and
 * release on destroy.
 */
package favorites;

import androidx.annotation.NonNull;

import model.FavoriteRequest;

public interface FavoritesView {

    void showFavorite(@NonNull FavoriteRequest favorite);

    void onTabSelected(int position);

    void onDestroy();

}
