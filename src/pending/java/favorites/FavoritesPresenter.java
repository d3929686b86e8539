/*
 * Presenter for the favorites screen: maps a tab position to the first or second tab, chooses
 * which dialog shows a favorite, and forwards tablet-mode signals to the view. The tablet flag is
 * read once from resources at construction and, together with the current orientation, picks the
 * dialog type. The observed tablet-mode stream only calls view.onTabletMode and never changes that
 * flag. The subscription made in the constructor lives until onDestroy disposes it.
 */
package favorites;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ironsource.adqualitysdk.sdk.R;

import artist.dialog.ArtistDialogFragment;

import logging.ErrorLogger;

import service.FavoriteService;

import so.q;

import model.FavoriteRequest;

import phone.TrackDialogFragment;

public class FavoritesPresenter implements FavoritesView {


    private FavoritesTabs view;
    private FavoriteService source;

    private Resources resources;
    private boolean tablet;

    @Nullable
    private vo.b_2 subscription;

    public FavoritesPresenter(@NonNull Resources resources, @NonNull FavoritesTabs view,
                              @NonNull FavoriteService source) {
        super();

        this.view = view;
        this.source = source;

        this.resources = resources;
        this.tablet = resources.getBoolean(R.bool.isTablet);

        observeTablet(source.observeTabletMode());
    }

    private void observeTablet(@NonNull q<Boolean> tablet) {
        subscription = tablet
                .N(uo.a_2.c())
                .Z(isTablet -> {
                    // Only true values reach the view; a false value is ignored, so leaving tablet
                    // mode is never signalled.
                    if (isTablet) view.onTabletMode();
                }, ErrorLogger::log);
    }

    @Override
    public void showFavorite(@NonNull FavoriteRequest favorite) {
        Bundle args = new Bundle();
        // The cast requires the request to be Parcelable; any other implementation throws
        // ClassCastException here.
        args.putParcelable("favorite_track", (Parcelable) favorite);

        int orientation = resources.getConfiguration().orientation;

        DialogFragment dialog;

        // Example: a phone in landscape gets ArtistDialogFragment, the same as any tablet; only a
        // non-tablet in portrait or undefined orientation gets TrackDialogFragment.
        if(tablet || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog = new ArtistDialogFragment();
        } else {
            dialog = new TrackDialogFragment();
        }
        dialog.setArguments(args);

        view.showDialog(dialog);
    }

    @Override
    public void onTabSelected(int position) {
        // Any position other than 0, negative values included, selects the second tab.
        if(position == 0) {
            view.showFirstTab();
        } else {
            view.showSecondTab();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops further onTabletMode calls once the screen is gone.
        if(subscription != null) {
            subscription.dispose();
        }
    }
}
