/*
 * Hosts the chat screen: a message list anchored to the bottom, a text input and a voice-message
 * bar. A ChatPresenter drives text, attachments and recording, and an AudioPresenter plays back a
 * recorded clip. onCreateView must run before the lifecycle callbacks, since it finds every view,
 * builds both presenters and wires the buttons. The presenter calls back through the ChatView and
 * AudioView methods, which mostly switch the bottom bar between three layouts: text input
 * (showProgress), recording with a blinking indicator and seconds timer (onSendSuccess), and
 * playback of a finished clip (showRecording).
 */
package fm.solnoto.chat.ui.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import fm.solnoto.chat.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import chat3.ChatProvider;
import chat3.ChatListener;

import chat.ui.ChatPresenter;
import chat.ui.ChatView;
import chat.ui.ChatPresenterImpl;

import chat.ImageViewerLauncher;
import chat.ChatAdapter;

import chat.audio.AudioPresenter;
import chat.audio.AudioPresenterImpl;
import chat.audio.AudioView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import themeutils.ThemeAttributes;
import chat.util.TimeFormatter;

import chat.message.Message2;

import app.station.media.Clip;

public class ChatFragment extends Fragment implements ChatView, View.OnTouchListener, AudioView {
    /**
     * Kept as a field so addMessage and updateMessages can scroll to the last item after the
     * adapter grows.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EditText messageInput;
    private MaterialButton sendButton;
    private MaterialButton recordButton;
    private MaterialButton playButton;
    private MaterialButton stopButton;
    private ChatPresenter presenter;
    private MaterialButton deleteButton;
    private MaterialButton sendAudioButton;
    private View recordIndicator;
    private TextView timerText;
    private TextView durationText;
    private MaterialButton attachButton;
    private MaterialButton closeButton;
    private ImageView statusIcon;
    private ProgressBar progressBar;
    /**
     * Holds the running one-second recording timer; it is null whenever no timer is active, which
     * lets stopTimer be called at any time.
     */
    @Nullable
    private Disposable timerSubscription;
    private ChatAdapter messageAdapter;

    /**
     * Although marked NonNull, this is only assigned in onCreateView, so onStop relies on the view
     * having been created.
     */
    @NonNull
    private AudioPresenter audioController;
    /**
     * Receives onClose or onError once the microphone permission request (code 1) has been
     * answered.
     */
    @NonNull
    private ChatListener permissionManager;
    private ImageViewerLauncher messageStore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view reference below is taken from this inflated layout, so all other methods
        // assume onCreateView has already run.
        View inflate = inflater.inflate(R.layout.e, container, false);
        recordIndicator = inflate.findViewById(R.id.v);
        timerText = inflate.findViewById(R.id.x);
        playButton = inflate.findViewById(R.id.c);
        deleteButton = inflate.findViewById(R.id.b);
        recordButton = inflate.findViewById(R.id.h);
        stopButton = inflate.findViewById(R.id.j);
        sendButton = inflate.findViewById(R.id.i);
        sendAudioButton = inflate.findViewById(R.id.e);
        attachButton = inflate.findViewById(R.id.g);
        closeButton = inflate.findViewById(R.id.f);
        statusIcon = inflate.findViewById(R.id.l);
        durationText = inflate.findViewById(R.id.w);
        progressBar = inflate.findViewById(R.id.t);
        recyclerView = inflate.findViewById(R.id.u);
        messageInput = inflate.findViewById(R.id.m);
        // Switches between send and record in the same slot. Input that is empty or only
        // whitespace counts as empty: "  " trims to length 0, which shows record, while " hi"
        // shows send.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    sendButton.setVisibility(View.INVISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                } else {
                    recordButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts in the text-input layout, which matches the empty input: record is visible and
        // send is hidden.
        showProgress();
        recyclerView.setOnTouchListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        // Anchors content to the bottom, so a short history sits just above the input instead of
        // at the top.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        messageStore = new ImageViewerLauncher(getContext());
        messageAdapter = new ChatAdapter(getContext().getApplicationContext(), messageStore);
        recyclerView.setAdapter(messageAdapter);

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Screen arguments are passed only on the first creation; when the fragment is restored
        // from saved state, the presenter gets null arguments.
        if (savedInstanceState == null) {
            presenter = new ChatPresenterImpl(this, getContext().getApplicationContext(), getArguments());
        } else {
            presenter = new ChatPresenterImpl(this, getContext().getApplicationContext(), null);
        }

        audioController = new AudioPresenterImpl(
                this,
                ChatProvider.getChat(getContext().getApplicationContext()).getDataSource());

        permissionManager = ChatProvider
                .getChat(getContext().getApplicationContext())
                .getListener();

        // This is the same view as progressBar; tintProgressBar expects its drawable to be a
        // LayerDrawable.
        tintProgressBar(inflate.findViewById(R.id.t));
        // Each button only forwards to the presenter or the audio controller. Send and sendAudio
        // release the audio player first, so a clip being previewed does not keep playing once the
        // bar changes.
        sendButton.setOnClickListener(view -> {
            audioController.release();
            presenter.sendText(messageInput.getText().toString());
        });
        recordButton.setOnClickListener(view -> {
            presenter.onRecordRequested();
        });
        deleteButton.setOnClickListener(view -> {
            presenter.handleBackPress();
        });
        stopButton.setOnClickListener(view -> {
            presenter.stopRecording();
        });
        playButton.setOnClickListener(view -> {
            presenter.restoreDraft();
        });
        sendAudioButton.setOnClickListener(view -> {
            audioController.release();
            presenter.cancelRecording();
        });
        // attachButton and closeButton share one slot and act as the play and pause toggle for the
        // bound clip; see showPlayButton and showPauseButton.
        attachButton.setOnClickListener(view -> {
            audioController.play();
        });
        closeButton.setOnClickListener(v -> {
            audioController.pause();
        });
        return inflate;
    }

    /**
     * Only the first result is checked, which is enough because each request in this class asks
     * for a single permission. An empty array, as when the request is interrupted, counts as
     * denied.
     */
    private boolean isPermissionGranted(@NonNull int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private void updateProgress(int currentPositionMillis) {
        // The true flag makes the bar animate to the new value rather than jump.
        progressBar.setProgress(currentPositionMillis, true);
    }

    /**
     * Layer 0 is tinted as the track and layer 1 as the filled part. MULTIPLY blends the theme
     * colours with the drawables' own colours. A drawable that is not layered would fail the cast.
     */
    private void tintProgressBar(@NonNull ProgressBar progressBar) {
        LayerDrawable progressDrawable = ((LayerDrawable) progressBar.getProgressDrawable());
        Drawable background = progressDrawable.getDrawable(0);
        background.setColorFilter(ThemeAttributes.resolveColor(getContext(), R.attr.a),
                PorterDuff.Mode.MULTIPLY);
        Drawable progress = progressDrawable.getDrawable(1);
        progress.setColorFilter(ThemeAttributes.resolveColor(getContext(), R.attr.b),
                PorterDuff.Mode.MULTIPLY);
    }

    private void startTimer() {
        // Alpha fades from 0 to 1 in 400 ms and then back, endlessly, so one full blink takes 800
        // ms.
        AlphaAnimation blinkAnimation = new AlphaAnimation(0, 1);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setDuration(400);
        recordIndicator.startAnimation(blinkAnimation);
        // interval(0, 1, SECONDS) emits 0 at once and then 1, 2, 3 and so on, so tick is the
        // number of elapsed seconds. For example, the text shows the formatted value of 5 about
        // five seconds after the start.
        timerSubscription = Observable
                .interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                // The ticks come on a background thread; the text is set on the main one.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    String formattedDuration = TimeFormatter.formatTime(tick, getContext());
                    timerText.setText(formattedDuration);
                });
    }

    /**
     * Safe to call repeatedly. It clears the blink and disposes the timer, so no tick updates
     * timerText after recording has left the screen.
     */
    private void stopTimer() {
        recordIndicator.clearAnimation();
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    @Override
    public void updateProgress(int currentPositionMillis, int durationMillis) {
        // The max is set before the progress, so a position beyond the previous max is not
        // clamped. With a duration of 30000 and a position of 12000, the bar fills 40%.
        progressBar.setMax(durationMillis);
        updateProgress(currentPositionMillis);
        // The text shows the elapsed position, not the clip length; showDuration shows the length.
        String formattedDuration = TimeFormatter.formatDuration(currentPositionMillis, getContext());
        durationText.setText(formattedDuration);
    }

    @Override
    public void clearInput() {
        messageInput.setText("");
    }

    @Override
    public void addMessage(Message2 message) {
        messageAdapter.addItem(message);
        // Scrolls to the last index: after the list grows to 7 items, position 6 is brought into
        // view.
        layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    @Override
    public void showDuration(int durationMillis) {
        // Resets the bar to empty but leaves its max as it is. The text shows the total length.
        updateProgress(0);
        String formattedDuration = TimeFormatter.formatDuration(durationMillis, getContext());
        durationText.setText(formattedDuration);
    }

    @Override
    public void showInitialMessages(List<Message2> messageList) {
        // No scroll is needed here, because stackFromEnd already opens the list at the bottom.
        messageAdapter.addItems(messageList);
    }

    @Override
    public void showPlayButton() {
        closeButton.setVisibility(View.INVISIBLE);
        attachButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissDialog() {
        // Opens a system chooser for one or more local images with read access granted. The result
        // comes back to onActivityResult under request code 12. It is also called after the
        // storage permission is granted.
        Intent photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        photoPickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(
                photoPickerIntent, getString(R.string.n)), 12
        );
    }

    @Override
    public void showPauseButton() {
        attachButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateMessage(Message2 message) {
        messageAdapter.refreshItem(message);
    }

    @Override
    public void showProgress() {
        // This is the text-input layout: only delete, input and record stay visible. Every
        // recording and playback control, including the timer, is hidden or stopped.
        stopTimer();
        recordIndicator.setVisibility(View.INVISIBLE);
        timerText.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        sendAudioButton.setVisibility(View.INVISIBLE);
        attachButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        statusIcon.setVisibility(View.INVISIBLE);
        durationText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.INVISIBLE);

        deleteButton.setVisibility(View.VISIBLE);
        messageInput.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIdleIcon() {
    }

    @Override
    public void showPlayingIcon() {
    }

    @Override
    public void updateMessages(List<Message2> messages) {
        // Appends the batch and then scrolls to the newest item, unlike showInitialMessages.
        messageAdapter.addItems(messages);
        layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    @Override
    public void showError(int resId) {
        // The context is null once the fragment is detached, so a late presenter callback shows no
        // toast instead of crashing.
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAlert(@NonNull String text) {
        // The text is parsed as legacy-mode HTML into the custom view. The single positive button
        // only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(getString(R.string.b),
                (dialog, which) -> dialog.dismiss());

        View view = getLayoutInflater().inflate(
                R.layout.b, null, false
        );
        ((TextView) view.findViewById(R.id.a)).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        builder.setView(view);

        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come without an Intent, such as a chooser closed without a pick, are not
        // forwarded to the presenter.
        if (data != null) {
            presenter.onActivityResult(data, requestCode, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 0 comes from isDialogVisible, and code 1 comes from
        // showMicPermissionRationale.
        switch (requestCode) {
            case 0:
                if (isPermissionGranted(grantResults)) {
                    // On grant, the image picker opens directly. On denial, the String overload of
                    // showError shows the message.
                    dismissDialog();
                } else {
                    showError(getString(R.string.e));
                }
                break;
            case 1:
                if (isPermissionGranted(grantResults)) {
                    // permissionManager is told the outcome before the presenter is asked to send
                    // the recorded audio.
                    permissionManager.onClose();
                    presenter.sendRecordedAudio();
                } else {
                    permissionManager.onError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is assigned only in onCreateView, so it can still be null if the view was
        // never created.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer is stopped and the player released when the screen leaves view, so neither
        // runs in the background. The presenter is stopped between the two.
        stopTimer();
        presenter.onStop();
        audioController.release();
    }

    @Override
    public void setTimestamp(@NonNull String error) {
    }

    @Override
    public boolean isDialogVisible() {
        // Returns true only if READ_EXTERNAL_STORAGE is already held. Otherwise it requests the
        // permission with code 0 and returns false, and the picker is opened later from
        // onRequestPermissionsResult if the user grants it.
        boolean isGranted = (
                ContextCompat.checkSelfPermission(
                        getContext(), Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
        );

        if (!isGranted) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0
            );
        }

        return isGranted;
    }

    // Hides the keyboard when the message list is touched.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false, so the RecyclerView still receives the event and scrolls normally.
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        return false;
    }

    @Override
    public void showRecording(@NonNull Clip clip) {
        // Any recording timer is stopped before the clip is bound to the player. The text then
        // shows the clip's full length.
        stopTimer();
        audioController.bind(clip);

        String formattedDuration = TimeFormatter.formatDuration(clip.getDuration(), getContext());
        durationText.setText(formattedDuration);

        recordIndicator.setVisibility(View.INVISIBLE);
        timerText.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.INVISIBLE);

        deleteButton.setVisibility(View.INVISIBLE);
        messageInput.setVisibility(View.INVISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        // This is the playback layout. attachButton starts playback, and the send, sendAudio,
        // status, duration and progress views become visible while the input and recording
        // controls are hidden.
        attachButton.setVisibility(View.VISIBLE);

        sendAudioButton.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDialog(@NonNull DialogFragment dialog) {
        // The child fragment manager ties the dialog to this fragment's lifecycle, and the
        // dialog's own tag is reused.
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    @Override
    public void showMicPermissionRationale() {
        // The answer arrives in onRequestPermissionsResult under code 1.
        requestPermissions(
                new String[]{
                        Manifest.permission.RECORD_AUDIO
                },
                1);
    }

    @Override
    public void showError(String s) {
        if (getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSendSuccess() {
        // The old timer is stopped before a new one starts; without this, two interval
        // subscriptions would both write to timerText.
        stopTimer();
        startTimer();

        // This is the recording layout. The input row is hidden, and the blinking indicator, the
        // timer, playButton and stopButton are shown.
        deleteButton.setVisibility(View.INVISIBLE);
        messageInput.setVisibility(View.INVISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        attachButton.setVisibility(View.INVISIBLE);

        recordIndicator.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.VISIBLE);
    }
}
