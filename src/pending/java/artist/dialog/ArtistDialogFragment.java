/*
 * Shows an artist detail dialog whose content is driven by a presenter. onCreateView inflates the
 * layout, binds the text, image and button views, and builds an ArtistPresenter from the fragment
 * arguments. The presenter then calls back through the ArtistDialogView methods to fill in the
 * name, subtitle and cover, or to stop the dialog. Either button forwards to the presenter and
 * then closes the dialog, and both dismissal and cancellation tell the presenter to release itself
 * through onDestroy.
 */
package artist.dialog;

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

import image.ImageRequestOptions;

import logging.ErrorLogger;

import presenter.ArtistPresenter;
import presenter.Uploader;
import presenter.ArtistDialogView;

import solnoto.fm.App;
import solnoto.fm.R;

public class ArtistDialogFragment extends DialogFragment implements
        ArtistDialogView, View.OnClickListener {

    @Nullable private TextView artistNameView;
    @Nullable private TextView subtitleView;
    @Nullable private ImageView coverView;
    @Nullable private Button primaryButton;
    @Nullable private Button secondaryButton;
    /**
     * Stays null until onCreateView runs with non-null arguments.
     */
    @Nullable private Uploader presenter;

    /**
     * Before onCreateView the view field is null, so the text is dropped and only an error is
     * logged.
     */
    @Override
    public void setArtistName(@NonNull String text) {
        if (artistNameView != null) {
            artistNameView.setText(text);
        } else {
            ErrorLogger.log("The artistName is not initialized. onCreateView method has not yet been called");
        }
    }

    @Override
    public void setTitle(@NonNull String text) {
        if (subtitleView != null) {
            subtitleView.setText(text);
        } else {
            ErrorLogger.log("The artistName is not initialized. onCreateView method has not yet been called");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        presenter.onDestroy();
    }

    @Override
    public void loadCover(@Nullable String url) {
        String path = "file:///" + url;
        com.bumptech.glide.Glide
                .with(getActivity().getApplicationContext())
                .load(path)
                .apply(ImageRequestOptions.create()).into(coverView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_to_artist_button:
                presenter.onGoToArtist();
                break;
            case R.id.back_button:
                presenter.onBack();
                break;
            default:
                break;
        }
        // Runs for every click, including ids other than the two buttons, so the dialog closes
        // after any press.
        dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside cancels the dialog, which reaches onCancel and so releases the
        // presenter.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The presenter is absent when the fragment was created without arguments.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            final Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.dialog_artist_details,
                container, false);
        artistNameView = viewRoot.findViewById(R.id.artist_name);
        subtitleView = viewRoot.findViewById(R.id.track_name);
        coverView = viewRoot.findViewById(R.id.artist_cover);
        primaryButton = viewRoot.findViewById(R.id.go_to_artist_button);
        secondaryButton = viewRoot.findViewById(R.id.back_button);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        Bundle args = getArguments();
        // The application context is cast to App to reach the artist interactor and analytics that
        // the presenter needs.
        App app = (App) getActivity().getApplicationContext();
        if (args != null) {
            presenter = new ArtistPresenter(this, args, app.getArtistInteractor(), app, app.getAnalytics());
        } else {
            ErrorLogger.log("Presenter can't be created! The bundle was not received");
        }
        return viewRoot;
    }

    @Override
    public void stop() {
        dismiss();
    }
}
