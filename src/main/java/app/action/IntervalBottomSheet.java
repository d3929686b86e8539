/*
 * Shows the interval picker as a Material bottom sheet and serves as the DialogHost of its own
 * presenter. onCreateView builds an IntervalPresenterImpl from services obtained through the App.
 * It asks the presenter for the selected episode, which the presenter opens and queues for
 * release. It binds that episode and the presenter into the inflated layout and passes each time
 * the TimeSelector reports to presenter.setDuration. Closing runs through the presenter:
 * selectRecord or cancel first closes its queue and then calls back into dismissDialog.
 */
package app.action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import episode.EpisodeItem;

import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.ui.interval.component.TimeSelector;

public class IntervalBottomSheet extends BottomSheetDialogFragment implements DialogHost {

    /**
     * Assigned only in onCreateView, so it is null until the view exists, which is why onCancel
     * checks it.
     */
    private IntervalPresenter presenter;

    @Override
    public void showDialog(@NonNull DialogFragment dialogFragment) {
        // Shown on the parent fragment manager rather than on this sheet's child manager, because
        // selectRecord calls dismissDialog right after showDialog and a child dialog would go away
        // with the sheet.
        dialogFragment.show(getParentFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A tap outside, back or a swipe down closes the sheet; this routes it through
        // presenter.cancel() so the queue is cleared.
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The application object must be the App class; the cast throws otherwise.
        final App app = (App) getActivity().getApplicationContext();
        presenter = new IntervalPresenterImpl(
                this,
                app.getRecordSource(),
                app.statisticsReporter(),
                app.checkSubscriptionUseCase()
        );
        final EpisodeItem selectedRecord = presenter.getSelectedInterval();
        // With no selected episode the sheet is dismissed, yet the layout below is still inflated
        // and bound with a null episode.
        if (selectedRecord == null) {
            dismiss();
        }
        final ViewDataBinding viewDataBinding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                2131558642,
                container,
                false
        );
        viewDataBinding.setVariable(5, selectedRecord);
        viewDataBinding.setVariable(6, presenter);
        viewDataBinding.executePendingBindings();
        final View root = viewDataBinding.getRoot();
        final TimeSelector timeSelector = root.findViewById(R.id.time_selector);
        // Every value the selector reports reaches the presenter, which keeps the latest for
        // selectRecord and forwards each one to the IntervalController as progress.
        timeSelector.setSelectedTimeListener((int duration) -> presenter.setDuration(duration));
        return root;
    }
}
