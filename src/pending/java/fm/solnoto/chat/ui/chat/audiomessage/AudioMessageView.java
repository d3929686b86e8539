/*
 * A chat view that plays one audio message. It inflates its layout into itself, builds a presenter
 * around the shared audio player, and forwards play and pause taps to it. The presenter drives the
 * display back through the contract: progress bar and position text, date label, which of the play
 * and pause buttons is visible, the play/pause icon, and error toasts. setAudioMessage gives the
 * presenter its data after construction, and presenter.release runs when the view leaves the
 * window.
 */
package fm.solnoto.chat.ui.chat.audiomessage;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;

import chatmodule.AudioMessageComponents;
import chatmodule.AudioMessageIds;
import chatmodule.AudioMessageLayouts;
import chatmodule.AudioMessageResources;

import dateutils.DateFormatter;
import timeutils.TimeFormatter;

import audioplayback.AudioMessageContract;
import audioplayback.AudioMessagePresenter;
import audioplayback.AudioMessagePresenterImpl;

import chatmodel.AudioMessageData;

import java.text.ParseException;

public class AudioMessageView extends FrameLayout implements AudioMessageContract {

    private @NonNull
    MaterialButton playButton;
    private @NonNull
    MaterialButton pauseButton;
    private @NonNull
    ImageView playIcon;
    private @NonNull
    TextView timeText;
    private @NonNull
    TextView positionText;
    private @NonNull
    ProgressBar progressBar;
    private @NonNull
    AudioMessagePresenter presenter;

    public AudioMessageView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Only a Context constructor exists, so the size is set in code: full parent width, height
        // wrapping the content.
        final int width = FrameLayout.LayoutParams.MATCH_PARENT;
        final int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // With attachToRoot true, the layout's views become children of this view, and the
        // returned view is this view, so the lookups below search its own subtree.
        final View view = LayoutInflater.from(getContext())
                .inflate(AudioMessageLayouts.view_audio_message, this, true);

        progressBar = view.findViewById(AudioMessageIds.progress_bar);
        timeText = view.findViewById(AudioMessageIds.time_text);
        playIcon = view.findViewById(AudioMessageIds.play_icon);
        positionText = view.findViewById(AudioMessageIds.position_text);
        playButton = view.findViewById(AudioMessageIds.play_button);
        pauseButton = view.findViewById(AudioMessageIds.pause_button);

        // Obtained through the application context, so every message view gets the audio player
        // from the same component.
        final AudioMessageComponents component = AudioMessageComponents
                .getInstance(getContext().getApplicationContext());

        presenter = new AudioMessagePresenterImpl(this, component.getAudioPlayer());

        playButton.setOnClickListener(this::onPlayClicked);
        pauseButton.setOnClickListener(this::onPauseClicked);
    }

    private void setProgress(int progress) {
        // The animated overload exists from API 24 (N); older versions set the progress without
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onProgressChanged(int position, int duration) {
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. For example, with an old max of 100, setting position 3000 of duration 5000 first
        // would be clamped to 100.
        progressBar.setMax(duration);
        setProgress(position);
        positionText.setText(TimeFormatter.formatDuration(position, getContext()));
    }

    @Override
    public void onPlaybackStopped(int duration) {
        // On stop, the bar returns to the start while the text shows the full duration instead of
        // the position.
        setProgress(0);
        positionText.setText(TimeFormatter.formatDuration(duration, getContext()));
    }

    @Override
    public void showDate(@NonNull String date) {
        // If the date cannot be parsed, the text becomes INVISIBLE, keeping its space, and the
        // error is only logged.
        try {
            timeText.setText(DateFormatter.formatDate(date));
            timeText.setVisibility(VISIBLE);
        } catch (ParseException e) {
            timeText.setVisibility(INVISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    public void showPlayButton() {
        pauseButton.setVisibility(INVISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    @Override
    public void showPauseButton() {
        playButton.setVisibility(INVISIBLE);
        pauseButton.setVisibility(VISIBLE);
    }

    /**
     * Builds a progress drawable from two themed resources. The foreground is wrapped in a
     * horizontal ClipDrawable anchored at the start, so it is revealed from the leading edge in
     * proportion to the progress.
     */
    public void setProgressStyle() {
        final Drawable background = ResourcesCompat
                .getDrawable(getContext()
                        .getResources(), AudioMessageResources.progress_background,
                        getContext().getTheme());

        final Drawable progress = ResourcesCompat
                .getDrawable(getContext()
                        .getResources(),
                AudioMessageResources.progress_foreground,
                getContext().getTheme());

        final ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);

        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, clipDrawable});
        // These ids let ProgressBar find the background layer and the layer to clip as progress
        // changes.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        progressBar.setProgressDrawable(layerDrawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window releases the presenter.
        presenter.release();
    }

    private void onPlayClicked(View view) {
        presenter.onPlayClicked();
    }

    private void onPauseClicked(View view) {
        presenter.onPauseClicked();
    }

    @Override
    public void showPlayIcon() {
        playIcon.setImageResource(AudioMessageResources.ic_play);
    }

    public void setAudioMessage(@NonNull AudioMessageData data) {
        presenter.setAudioMessage(data);
    }

    @Override
    public void showPauseIcon() {
        playIcon.setImageResource(AudioMessageResources.ic_pause);
    }

    @Override
    public void showError(int string) {
        // The int is a string resource id; the toast uses the application context so it does not
        // hold onto this view's context.
        Toast
                .makeText(getContext().getApplicationContext(),
                        string,
                        Toast.LENGTH_SHORT)
                .show();
    }
}
