/*
 * Wraps the Android AudioManager to take transient focus for voice use and to give it up again. It
 * uses AudioFocusRequest on API 26 and later, and the stream-based calls before that. The hasFocus
 * flag lets repeat requests return at once. Any kind of focus loss releases focus and runs the
 * most recently registered callback.
 */
package audio;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AudioFocusManager implements AudioFocus {
    @Nullable
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Guards only the final write of hasFocus in requestFocus(). Other reads and writes of the
     * flag are not locked.
     */
    final Object lock = new Object();
    private boolean hasFocus = false;
    @Nullable
    private Runnable focusLostCallback;
    @Nullable
    private AudioFocusRequest focusRequest;
    @NonNull
    private final AudioManager audioManager;

    public AudioFocusManager(@NonNull AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * Transient losses and duck-able losses are treated like a full loss. Focus is abandoned and
     * the owner's callback runs. Focus gains fall through the switch without any effect.
     */
    private void onFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                abandonFocus();
                hasFocus = false;
                if (focusLostCallback != null) {
                    focusLostCallback.run();
                }
        }
    }

    @Override
    public void abandonFocus() {
        // API 26 and later abandon by the stored request object. Older versions abandon by the
        // listener that was passed when asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
        hasFocus = false;
        focusListener = null;
    }

    @Override
    public boolean requestFocus(@NonNull Runnable focusLostCallback) {
        // The callback is replaced before the hasFocus check. A repeat request while focus is held
        // therefore still redirects later loss notices to the newest caller.
        this.focusLostCallback = focusLostCallback;
        if (hasFocus) {
            return true;
        }
        focusListener = (this::onFocusChange);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            // Delayed gain is turned off, so the result is either granted or refused and never
            // pending.
            focusRequest =
                    new AudioFocusRequest
                            .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .setAudioAttributes(audioAttributes)
                            .setAcceptsDelayedFocusGain(false)
                            .setOnAudioFocusChangeListener(focusListener)
                            .build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(
                    focusListener, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        synchronized (lock) {
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasFocus = true;
                return true;
            }
        }
        return false;
    }
}
