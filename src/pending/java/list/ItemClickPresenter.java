/*
 * Forwards each favourite-track click to the injected ClickDispatcher, one dispatch per click.
 */
package list;

import androidx.annotation.NonNull;

import clicks.ClickDispatcher;
import favorites.FavoriteTrackInfo;

public class ItemClickPresenter {

    private ClickDispatcher clickDispatcher;

    public ItemClickPresenter(@NonNull ClickDispatcher clickDispatcher) {
        this.clickDispatcher = clickDispatcher;
    }

    public void onItemClick(@NonNull FavoriteTrackInfo track) {
        clickDispatcher.dispatch(track);
    }
}
