/*
 * Actions a chat screen forwards to its presenter: sending text or recorded audio, recording
 * control, picked-file results, draft restore, back press and lifecycle callbacks.
 */
package chat.ui;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface ChatPresenter {

    void sendRecordedAudio();

    void cancelRecording();

    void stopRecording();

    void sendText(@NonNull final String messageText);

    void onActivityResult(Intent data, int requestCode, int resultCode);

    void restoreDraft();

    void onRecordRequested();

    void handleBackPress();

    void onDestroy();

    void onStop();

    void onStart();
}
