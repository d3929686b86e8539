/*
 * Dialog that shows a track's title, artist and cover and offers two buttons whose clicks go to a
 * FavoritePresenter. The presenter is built in onCreateView from the fragment's arguments and
 * interactors obtained from the App, and it then fills the views through the show methods. Every
 * path that closes the dialog (a button click, stop, or a cancel) ends with presenter.onDestroy.
 * Dismissing and the button clicks run through the overridden dismiss.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.favorite.FavoriteActions;
import app.favorite.FavoritePresenter;
import app.favorite.FavoriteView;

import app.image.ImageOptions;

import com.bumptech.glide.Glide;

import logging.ErrorReporter;

import solnoto.fm.App;
import solnoto.fm.R;

public class TrackDialogFragment extends DialogFragment implements FavoriteView, View.OnClickListener {

    private ImageView coverView;

    private TextView trackNameView;
    private TextView artistNameView;

    private Button actionButton;
    private Button cancelButton;

    /**
     * Assigned only in onCreateView when arguments exist; otherwise it stays null.
     */
    private FavoriteActions presenter;

    @Override
    public void showTitle(@NonNull String name) {
        // The views exist only after onCreateView, so an earlier call is reported instead of
        // applied.
        if(trackNameView != null) {
            trackNameView.setText(name);
        } else {
            ErrorReporter.report("The trackName is not initialized. onCreateView method has not yet been called");
        }
    }

    @Override
    public void showArtist(@NonNull String artist) {
        if(artistNameView != null) {
            artistNameView.setText(artist);
        } else {
            ErrorReporter.report("The artistName is not initialized. onCreateView method has not yet been called");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Teardown runs after the dialog closes, whether dismiss was called by onClick or by stop.
        presenter.onDestroy();
    }

    @Override
    public void showCover(@Nullable String cover) {
        Glide.with(getActivity().getApplicationContext())
                .load("file:///" + cover)
                .apply(ImageOptions.buildOptions())
                .into(coverView);
    }

    @Override
    public void onClick(View v) {
        // Each button first tells the presenter which action was chosen.
        switch (v.getId()) {
            case R.id.dialog_track_action_add_favorite:
                presenter.onActionClick();
                break;
            case R.id.dialog_track_action_close:
                presenter.onCloseClick();
                break;
        }
        // Every click closes the dialog, which also destroys the presenter through dismiss.
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar. A tap outside the dialog cancels it, which leads to onCancel.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Guarded because no presenter exists when the fragment received no arguments.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the dialog places the view itself.
        final View view = inflater.inflate(R.layout.fragment_dialog_track, container, false);

        artistNameView = view.findViewById(R.id.dialog_track_artist_name);
        trackNameView = view.findViewById(R.id.dialog_track_name);
        coverView = view.findViewById(R.id.dialog_track_cover);
        actionButton = view.findViewById(R.id.dialog_track_action_add_favorite);
        cancelButton = view.findViewById(R.id.dialog_track_action_close);

        // Both buttons share this fragment as listener, and onClick tells them apart by view id.
        actionButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        final Bundle bundle = getArguments();
        // The cast to App gives access to the favourite-tracks and analytics interactors that the
        // presenter needs.
        final App context = (App) getActivity().getApplicationContext();

        if(bundle != null) {
            presenter = new FavoritePresenter(this, bundle, context.getFavoriteTracksInteractor(), context, context.getAnalyticsInteractor());
        } else {
            ErrorReporter.report("Presenter can't be created! The bundle was not received");
        }

        return view;
    }

    @Override
    public void stop() {
        // A close request through the view interface reuses the overridden dismiss, so presenter
        // teardown also runs.
        TrackDialogFragment.this.dismiss();
    }
}
