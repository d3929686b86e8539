package app.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.AnalyticsEvent;

import episode.EpisodeItem;

import logging.ErrorReporter;

import paywall.PaywallDialogFragment;

import queue.DisposableQueue;

import recording.RecordSource;

import state.StateUtils;

import app.stats.StatisticsReporter;

import subscription.CheckSubscriptionUseCase;

/**
 * Turns the chosen duration into a start or continue call on the record source, gated by the
 * subscription check.
 */
public class IntervalPresenterImpl implements IntervalPresenter {

    @NonNull
    private final StatisticsReporter statistics;
    @NonNull
    private final DisposableQueue queue;
    @NonNull
    private final CheckSubscriptionUseCase checkSubscription;
    private final RecordSource recordSource;
    private final DialogHost dialogHost;
    /**
     * Stays 0 until the selector reports a value; selectRecord treats 0 as "nothing selected".
     */
    private int duration;

    public IntervalPresenterImpl(
            @NonNull DialogHost dialogHost,
            @NonNull RecordSource recordSource,
            @NonNull StatisticsReporter statistics,
            @NonNull CheckSubscriptionUseCase checkSubscription) {
        this.dialogHost = dialogHost;
        this.recordSource = recordSource;
        this.statistics = statistics;
        this.checkSubscription = checkSubscription;
        this.queue = new DisposableQueue();
    }

    @Nullable
    @Override
    public EpisodeItem getSelectedInterval() {
        final EpisodeItem selectedRecord = recordSource.getSelectedEpisode();
        if (selectedRecord != null) {
            // Queued so that queue.clear() in selectRecord or cancel can release the opened
            // episode.
            queue.add(selectedRecord);
            selectedRecord.open();
        }
        return selectedRecord;
    }

    @Override
    public void setDuration(int duration) {
        // Stored locally and also pushed to the source at once, so the source stays in step before
        // confirmation.
        this.duration = duration;
        recordSource.setDuration(duration);
    }

    @Override
    public void selectRecord(@NonNull EpisodeItem selectedRecord) {
        // A zero duration only logs an error; the queue is still cleared and the dialog still
        // closed.
        if (duration != 0) {
            statistics.logRecord(new AnalyticsEvent("select_record_duration").addParam("duration", duration));
            if (checkSubscription.isAllowed("use_feature")) {
                // An initial state starts a new recording and state 2 continues one; any other
                // state does nothing.
                if (StateUtils.isInitial(selectedRecord.getState())) {
                    recordSource.startRecording(duration);
                } else if (StateUtils.hasState(selectedRecord.getState(), 2)) {
                    recordSource.continueRecording(duration);
                }
            } else {
                // Without permission the paywall opens, and the current dialog is still dismissed
                // right after.
                dialogHost.showDialog(PaywallDialogFragment.newInstance("loadMusicInRoad"));
            }
        } else {
            ErrorReporter.logError("Select deep = 0 for record!");
        }
        // Runs on every path, so the opened episode is always released before the dialog closes.
        queue.clear();
        dialogHost.dismissDialog();
    }

    @Override
    public void cancel() {
        queue.clear();
        dialogHost.dismissDialog();
    }

}
