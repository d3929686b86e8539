/*
 * Renders one audio chat message as a passive view: it inflates its layout, builds an
 * AudioPresenterImpl around the chat's track player and forwards play and pause clicks to it. The
 * presenter then drives the display through the AudioView callbacks: timestamp, duration and
 * progress text, which of the two buttons is visible, the message icon and error toasts. Callers
 * hand it a clip with setAudioMessage after construction, and detaching from the window releases
 * the presenter's subscriptions.
 */
package chat.audio;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;

import fm.solnoto.chat.R;

import chat.util.DateFormatter;

import chat.util.TimeFormatter;

import chat3.ChatProvider;

import app.station.media.Clip;

import player.TrackPlayerContract;

import java.text.ParseException;

public class AudioMessageView extends FrameLayout implements AudioView {

    @NonNull
    private TextView durationText;
    @NonNull
    private ProgressBar progressBar;
    @NonNull
    private TextView timestampText;
    @NonNull
    private ImageView icon;
    @NonNull
    private MaterialButton pauseButton;
    @NonNull
    private MaterialButton playButton;

    @NonNull
    private AudioPresenter presenter;

    public AudioMessageView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Runs once from the constructor. It fills the parent's width and wraps its height, inflates
     * the layout into this frame and caches its children, so every later callback can rely on
     * these fields being set.
     */
    private void init() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.j, this, true);

        progressBar = view.findViewById(R.id.t);
        timestampText = view.findViewById(R.id.A);
        icon = view.findViewById(R.id.p);
        durationText = view.findViewById(R.id.w);
        playButton = view.findViewById(R.id.g);
        pauseButton = view.findViewById(R.id.f);

        // The player is looked up through the application context rather than this view's context
        // and handed to the presenter, which holds all playback logic.
        TrackPlayerContract audioPlayer = ChatProvider.getChat(getContext().getApplicationContext()).getDataSource();
        presenter = new AudioPresenterImpl(this, audioPlayer);

        // Clicks only forward to the presenter; the visible button changes later, through
        // showPlayButton or showPauseButton, once the player reports a new state.
        playButton.setOnClickListener(view1 -> presenter.play());

        pauseButton.setOnClickListener(view1 -> presenter.pause());
    }

    private void setProgress(int progress) {
        // Passing true animates the bar to the new value instead of jumping.
        progressBar.setProgress(progress, true);
    }



    @Override
    public void setTimestamp(@NonNull String timestamp) {
        // A timestamp that fails to parse hides the text with INVISIBLE, which keeps its layout
        // space, so the message does not change size.
        try {
            timestampText.setText(DateFormatter.formatTimestamp(timestamp));
            timestampText.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            timestampText.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    public void updateProgress(int currentPosition, int totalDuration) {
        // The max is reset on every update, so the bar scales to this message; e.g. position 1500
        // of 6000 fills a quarter. While playing, the text shows the elapsed position, not the
        // total.
        progressBar.setMax(totalDuration);
        setProgress(currentPosition);
        durationText.setText(TimeFormatter.formatDuration(currentPosition, getContext()));
    }

    @Override
    public void showDuration(int duration) {
        // This is the idle or freshly bound display: the bar is emptied and the full length
        // replaces the elapsed time. The max is left as it was.
        setProgress(0);
        durationText.setText(TimeFormatter.formatDuration(duration, getContext()));
    }

    @Override
    public void showPlayButton() {
        // The two buttons swap with INVISIBLE rather than GONE, so each keeps its slot and the
        // layout does not shift.
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPauseButton() {
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIdleIcon() {
        icon.setImageResource(R.drawable.c);

    }

    @Override
    public void showPlayingIcon() {
        icon.setImageResource(R.drawable.e);

    }

    @Override
    public void showError(@StringRes int message) {
        // The message is a string resource id, shown as a short toast through the application
        // context.
        Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Release stops the presenter's ticker and state stream and clears its clip. Play does
        // nothing until setAudioMessage binds a clip again.
        super.onDetachedFromWindow();
        presenter.release();
    }

    public void setAudioMessage(@NonNull Clip audioMessage) {
        // This may be called again when the view is reused for another clip. Bind resets the icon,
        // buttons and duration and subscribes to player state for the new clip.
        presenter.bind(audioMessage);
    }

    /**
     * Replaces the bar's drawable with a background layer plus a clipped fill layer. ProgressBar
     * finds these layers by the ids set below and sets the level of the progress layer; without
     * those ids the fill would not follow progress.
     */
    public void applyProgressDrawable() {
        Drawable backgroundDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.b, getContext().getTheme());
        Drawable progressDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.a, getContext().getTheme());

        // Clipping horizontally from START reveals the fill from the leading edge in proportion to
        // its level.
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        progressBar.setProgressDrawable(layerDrawable);
    }
}
