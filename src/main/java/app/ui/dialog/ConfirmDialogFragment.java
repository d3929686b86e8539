/*
 * Shows a titleless dialog from a fixed layout and reports the tapped button to an optional
 * ConfirmListener. Each button first dismisses the dialog, then calls the listener. Confirm gives
 * onConfirm, while later and decline both give onDecline.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import solnoto.fm.R;

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Null until setListener runs. It is not saved to any Bundle, so a recreated fragment starts
     * without one, and taps then only dismiss.
     */
    private ConfirmDialogFragment.ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2132083484);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558681, container, false);

        rootView.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });

        rootView.findViewById(R.id.later_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDecline();
            }
        });

        rootView.findViewById(R.id.decline_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDecline();
            }
        });

        return rootView;
    }

    public interface ConfirmListener{
        void onConfirm();
        void onDecline();
    }
}
