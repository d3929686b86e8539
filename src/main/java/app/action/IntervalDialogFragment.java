/*
 * Shows the same interval picker as a plain dialog without a title bar and serves as the
 * DialogHost of its own presenter. onCreateView creates an IntervalPresenterImpl from services
 * obtained through the App. The presenter opens the selected episode and queues it, and the view
 * binds that episode and the presenter into the layout. Each duration picked in the TimeSelector
 * is sent to presenter.setDuration. Both ways out, confirming through selectRecord or cancelling
 * through a tap outside the dialog, reach the presenter, which closes its queue and then calls
 * dismissDialog.
 */
package app.action;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import episode.EpisodeItem;

import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.ui.interval.component.TimeSelector;

public class IntervalDialogFragment extends DialogFragment implements DialogHost {

    /**
     * Null until onCreateView runs; onCancel guards against that.
     */
    private IntervalPresenter presenter;

    @Override
    public void showDialog(@NonNull DialogFragment dialogFragment) {
        // Uses the parent fragment manager so that a dialog opened from here, such as the
        // rewarded-video dialog, is not removed when this fragment is dismissed immediately
        // afterwards.
        dialogFragment.show(getParentFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here, before the fragment's view is attached to the dialog, because window
        // features must be requested before any content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside closes the dialog; onCancel routes that path through presenter.cancel() so
        // the queue is cleared.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The check is needed because presenter is only assigned in onCreateView.
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final App app = (App) getActivity().getApplicationContext();
        presenter = new IntervalPresenterImpl(
                this,
                app.getRecordSource(),
                app.statisticsReporter(),
                app.checkSubscriptionUseCase()
        );
        final EpisodeItem selectedRecord = presenter.getSelectedInterval();
        // A null episode dismisses the dialog, but inflation and binding below still run with
        // null.
        if (selectedRecord == null) {
            dismiss();
        }
        final ViewDataBinding viewDataBinding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                2131558690,
                container,
                false
        );
        viewDataBinding.setVariable(5, selectedRecord);
        viewDataBinding.setVariable(6, presenter);
        viewDataBinding.executePendingBindings();
        final View root = viewDataBinding.getRoot();
        final TimeSelector timeSelector = root.findViewById(R.id.time_selector);
        // The presenter stores the latest duration for selectRecord and forwards every change to
        // the controller as progress.
        timeSelector.setSelectedTimeListener((int duration) -> presenter.setDuration(duration));
        return root;
    }
}
