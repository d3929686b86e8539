/*
 * Asks about microphone access and reports the user's choice to the chat's listener before
 * closing. One button calls onReady and then requests the system RECORD_AUDIO permission. The
 * other calls onStart and just dismisses.
 */
package chat.audio;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import fm.solnoto.chat.R;

import chat3.ChatListener;
import chat3.ChatProvider;

public class AudioPermissionDialog extends DialogFragment {

    @NonNull
    private ChatListener recorder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is fetched in onCreate, before onCreateView attaches the click handlers
        // that use it.
        recorder = ChatProvider.getChat(getContext().getApplicationContext()).getListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d, container,false);

        view.findViewById(R.id.k).setOnClickListener(view1 -> {
            recorder.onReady();
            requestRecordPermission();
        });
        view.findViewById(R.id.d).setOnClickListener(view1 -> {
            recorder.onStart();
            dismiss();
        });

        return view;
    }
    public void requestRecordPermission() {
        // The request goes through the host activity, so that activity's
        // onRequestPermissionsResult receives request code 1, not this fragment. The dialog closes
        // right after asking, without waiting for the answer.
        ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.RECORD_AUDIO}, 1);
        dismiss();
    }
}
