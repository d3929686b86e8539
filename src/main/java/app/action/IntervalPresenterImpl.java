/*
 * Drives the interval dialogs. It fetches the selected episode from the IntervalController, opens
 * it and tracks it in a DisposableQueue. It stores each duration the user picks and forwards it to
 * the controller. On confirmation it either starts or pauses the controller for that duration or,
 * when the subscription check reports the feature off, shows the rewarded-video dialog.
 * selectRecord and cancel end the same way: they close the queue and then ask the DialogHost to
 * dismiss, so whichever path runs releases the opened episode.
 */
package app.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.AnalyticsEvent;

import episode.EpisodeItem;

import errors.ErrorReporter;

import solnoto.fm.ui.rewarded.RewardedVideoDialog;

import closeables.DisposableQueue;

import app.download2.IntervalController;

import state.StateUtils;

import app.stats.StatisticsReporter;

import subscription.CheckSubscriptionUseCase;

public class IntervalPresenterImpl implements IntervalPresenter {

    @NonNull
    private final StatisticsReporter statistics;
    @NonNull
    private final DisposableQueue queue;
    @NonNull
    private final CheckSubscriptionUseCase checkSubscription;
    private final IntervalController recordSource;
    private final DialogHost dialogHost;
    /**
     * Latest value from setDuration; it stays 0 until the selector reports one, and selectRecord
     * treats 0 as nothing chosen.
     */
    private int duration;

    public IntervalPresenterImpl(
            @NonNull DialogHost dialogHost,
            @NonNull IntervalController recordSource,
            @NonNull StatisticsReporter statistics,
            @NonNull CheckSubscriptionUseCase checkSubscription) {
        this.dialogHost = dialogHost;
        this.recordSource = recordSource;
        this.statistics = statistics;
        this.checkSubscription = checkSubscription;
        // Each presenter owns its own queue, and only episodes opened by getSelectedInterval are
        // added to it.
        this.queue = new DisposableQueue();
    }

    @Nullable
    @Override
    public EpisodeItem getSelectedInterval() {
        final EpisodeItem selectedRecord = recordSource.getInterval();
        if (selectedRecord != null) {
            // Queued so that queue.closeAll() in selectRecord or cancel can release the opened
            // episode.
            queue.add(selectedRecord);
            selectedRecord.open();
        }
        return selectedRecord;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
        // The controller is told about every intermediate value, not only the value that is
        // finally confirmed.
        recordSource.onProgress(duration);
    }

    @Override
    public void selectRecord(@NonNull EpisodeItem selectedRecord) {
        // With duration 0 nothing is logged or started and only an error report is made, but the
        // queue is still closed and the host still dismissed below.
        if (duration != 0) {
            statistics.logRecord(new AnalyticsEvent("select_record_duration").withParam("duration", String.valueOf(duration)));
            if (checkSubscription.isFeatureEnabled("use_feature")) {
                // An episode in its initial state starts for the duration; one for which
                // StateUtils.hasState(state, 2) holds is paused; any other state changes nothing.
                if (StateUtils.isInitial(selectedRecord.getState())) {
                    recordSource.onStart(duration);
                } else if (StateUtils.hasState(selectedRecord.getState(), 2)) {
                    recordSource.onPause(duration);
                }
            } else {
                // Shown before dismissDialog runs below; the hosts put it on the parent fragment
                // manager so it outlives them.
                dialogHost.showDialog(RewardedVideoDialog.Companion.newInstance(null, null));
            }
        } else {
            ErrorReporter.report("Select deep = 0 for record!");
        }
        // Closing before dismissing releases the episode opened in getSelectedInterval, whichever
        // branch ran above.
        queue.closeAll();
        dialogHost.dismissDialog();
    }

    @Override
    public void cancel() {
        queue.closeAll();
        dialogHost.dismissDialog();
    }

}
