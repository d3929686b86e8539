/*
 * Inflates a titleless prompt and swaps its message for an alternative string when the
 * application's prompt config asks for it. Any button dismisses the dialog before calling an
 * optional PromptListener.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import solnoto.fm.R;

/**
 * Prompt dialog that works like ConfirmDialogFragment. Its message text can be switched through
 * the Application's prompt config.
 */
public class PromptDialogFragment extends DialogFragment {

    /**
     * Not saved across recreation; when null, each button only dismisses.
     */
    private PromptListener listener;

    public void setListener(PromptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132083484);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558691, container, false);
        TextView promptMessage = rootView.findViewById(R.id.prompt_message);

        // Assumes the fragment is attached, with an Application that implements
        // PromptConfigProvider. getActivity() is null before attach.
        if (((PromptConfigProvider) getActivity().getApplication()).getPromptConfig().useAlternativeText()) {
            // Otherwise the layout's own message stays. The check runs on every view creation, so
            // a recreated view follows the config at that moment.
            promptMessage.setText(2132018143);
        }

        rootView.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });

        // Decline and later both map to onDecline, so the listener sees them as the same choice.
        rootView.findViewById(R.id.decline_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDecline();
            }
        });

        rootView.findViewById(R.id.later_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDecline();
            }
        });

        return rootView;
    }

    /**
     * onConfirm is the only positive outcome; every other button ends in onDecline.
     */
    public interface PromptListener {
        void onConfirm();
        void onDecline();
    }
}
