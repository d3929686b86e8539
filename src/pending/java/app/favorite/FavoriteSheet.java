/*
 * Bottom-sheet dialog that inflates its layout in onCreateView, binds the title, artist and cover
 * views and the two buttons, then builds a FavoritePresenter from the fragment arguments and the
 * App's favorite source and statistics reporter. The presenter calls back into the FavoriteView
 * methods during its own construction, so the views must be bound before it is created. Button
 * clicks are forwarded to the presenter and then dismiss the sheet, and onDestroy passes teardown
 * on to the presenter so its subscription is released with the sheet.
 */
package app.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.image.ImageOptions;

import logging.ErrorReporter;

import solnoto.fm.App;

/**
 * Is a class that describes the behavior of
 * interacting with the Favorite information window.
 * This window shows information about the track from the Favorite list.
 */
public class FavoriteSheet extends BottomSheetDialogFragment implements FavoriteView, View.OnClickListener {

    @Nullable
    private TextView titleView;
    @Nullable
    private TextView artistView;
    @Nullable
    private ImageView coverView;
    @Nullable
    private Button copyButton;
    @Nullable
    private Button playButton;
    @Nullable
    private FavoriteActions presenter;

    @Override
    public void showTitle(@NonNull String title) {
        // A call before onCreateView has bound the views is reported instead of failing.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            ErrorReporter.reportMessage("The artistName is not initialized. "
                + "onCreateView method has not yet been called");
        }
    }

    @Override
    public void showArtist(@NonNull String artist) {
        if (artistView != null) {
            artistView.setText(artist);
        } else {
            ErrorReporter.reportMessage("The artistName is not initialized. "
                + "onCreateView method has not yet been called");
        }
    }

    @Override
    public void showCover(@Nullable String cover) {
        // The stored path is turned into a file URL, and ImageOptions adds a SignatureKey built
        // from the current signature, so changing the signature makes Glide treat the cover as a
        // new image.
        Glide.with(getActivity().getApplicationContext())
            .load("file:///" + cover)
            .apply(ImageOptions.buildOptions())
            .into(coverView);
    }

    @Override
    public void onClick(View v) {
        // The case values are the same ids the buttons are looked up with in onCreateView.
        switch (v.getId()) {
            // play button
            case 2131362259:
                presenter.playTrack();
                break;
            // copy button
            case 2131362237:
                presenter.copyTrackName();
                break;
            default:
                break;
        }
        // The sheet closes after every click, whichever branch ran.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // These literal ids must stay in step with the ones compared in onClick.
        View view = inflater.inflate(2131558640, container, false);
        titleView = view.findViewById(2131361967);
        artistView = view.findViewById(2131363576);
        coverView = view.findViewById(2131363577);
        copyButton = view.findViewById(2131362237);
        playButton = view.findViewById(2131362259);
        copyButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        Bundle args = getArguments();
        // The application context is cast to App and also serves as the presenter's Context.
        App application = (App) getActivity().getApplicationContext();
        // Without arguments no presenter is built and onDestroy skips teardown.
        if (args != null) {
            presenter = new FavoritePresenter(
                this,
                args,
                application.getFavoriteSource(),
                application,
                application.getStatisticsReporter()
            );
        } else {
            ErrorReporter.reportMessage("Presenter can't be created! The bundle was not received");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Lets the presenter dispose its subscription when the sheet goes away.
            presenter.onDestroy();
        }
    }

    @Override
    public void stop() {
        // Called by the presenter when the track is no longer a favorite.
        dismiss();
    }
}
