/*
 * Turns ExoPlayer callbacks into playback reports for a session's PlayerReporter.
 * createPlayerListener builds a listener whose handlers map state, play/pause, loading, track,
 * seek and error events to tracker calls, reading and updating flags on the VigoSession. On a
 * track change, reportBitrateAndHeight combines a throughput estimate from estimateBitrate with
 * the selected format from collectSelectedFormats, and selectBitrateAndHeight turns the two into
 * one height and bitrate. The throughput baselines are static, so every listener shares them, and
 * each createPlayerListener call zeroes them. Loading time across sessions is summed in
 * TelephonyCollector fields under a lock on elapsedOffset.
 */
package vigo.sdk;

import android.net.TrafficStats;
import android.os.SystemClock;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import service.MediaType;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static com.velvinex.domain.Logger.log;

public class PlayerEventsHandler {

    /**
     * Byte count received by the uid at the last baseline; zero means no baseline yet, and the
     * next estimate only seeds it.
     */
    private static long last_rx_uid_bytes;
    /**
     * Content buffered position in milliseconds at the last baseline, paired with
     * last_rx_uid_bytes.
     */
    private static long last_buffered_position;

    /**
     * Estimates throughput as bytes received by the uid per millisecond of content newly buffered
     * since the baseline; returns -1 whenever no estimate is ready.
     */
    private static int estimateBitrate(Player player) {
        if (null == player) {
            log(TAG, "player == null");
            return -1;
        }

        long current_uid_rx_bytes = TrafficStats.getUidRxBytes(VigoConfig.counter);
        long current_buffered_position = player.getContentBufferedPosition();
        long bufferPositionDelta = current_buffered_position - last_buffered_position;

        log(TAG, " rxRxUidBytes = " + last_rx_uid_bytes
                + " bufferPosition = " + last_buffered_position
                + " currentUidRxBytes = " + current_uid_rx_bytes
                + " currentBufferedPosition = " + current_buffered_position);

        // The first call after a reset only records the baseline, because there is no earlier
        // sample to take a delta from.
        if (0 == last_rx_uid_bytes) {
            last_rx_uid_bytes = current_uid_rx_bytes;
            last_buffered_position = current_buffered_position;
            // no bitrate at start, return -1
            return -1;
        }

        // bufferPositionDelta > 2 seconds
        if (bufferPositionDelta > 2000) {
            // Example: 500000 bytes over a 4000 ms buffer advance gives 8000 * 500000 / 4000 =
            // 1000000 bits per second. The multiply is done in long before the cast to int.
            long rxBytesDelta = current_uid_rx_bytes - last_rx_uid_bytes;
            int calculatedBitrate = (int) (8000 * rxBytesDelta / bufferPositionDelta); // bytes per millisecond to bits per second
            log(TAG, "bufferedPositionDelta = " + bufferPositionDelta + " rxBytesDelta = " + rxBytesDelta + " calculatedBitrate = " + calculatedBitrate);
            // Moving the baseline forward makes the next estimate cover only new traffic.
            last_rx_uid_bytes = current_uid_rx_bytes;
            last_buffered_position = current_buffered_position;
            return calculatedBitrate;
        }

        // The buffered position moved backwards, so the old baseline no longer applies and is
        // replaced. A delta from 0 to 2000 ms keeps the old baseline, so bytes keep adding up
        // until the span is long enough.
        if(bufferPositionDelta < 0) {
            log("VigoPlayerEventsHandler","Live case: Reset last_buffered_position = " + last_buffered_position + " last_rx_uid_bytes = " + last_rx_uid_bytes);
            last_rx_uid_bytes = current_uid_rx_bytes;
            last_buffered_position = current_buffered_position;
        }
        return -1;
    }

    /**
     * Sends at most one report per call: a bitrate change if a positive bitrate was chosen, else a
     * height update if only the height is positive, else nothing.
     */
    public static void reportBitrateAndHeight(Player player, MediaType contentType, PlayerReporter tracker) {
        if (VigoConfig.isDisabled) return;
        if (null == player) {
            log(TAG, "player == null");
            return;
        }
        if (null == tracker) {
            log(TAG, "delegate == null");
            return;
        }
        final int calculatedBitrate = estimateBitrate(player);
        final TreeMap<Integer, Integer> trackInfo = collectSelectedFormats(player, contentType);
        final int currentBitrate;
        final int currentHeight;
        // The selection result is a singleton map whose key is the height and whose value is the
        // bitrate, the reverse of trackInfo's layout.
        final Map.Entry<Integer, Integer> entry = selectBitrateAndHeight(calculatedBitrate, trackInfo).entrySet().iterator().next();
        currentHeight = entry.getKey();
        currentBitrate = entry.getValue();
        // report bitrate and height to listener only if at least one of them is valid
        if (0 < currentBitrate) {
            // The bitrate is passed in kilobits per second, e.g. 2000000 becomes 2000.
            tracker.onAutoBitrateChange((byte) 0, (short) currentHeight, currentBitrate / 1000, player.getDuration(), player.getCurrentPosition());
        } else if (0 < currentHeight) {
            log(TAG, "onHeightUpdate currentBitrate = " + currentBitrate + " currentHeight = " + currentHeight);
            tracker.onHeightUpdate((short)currentHeight, player.getDuration(), player.getCurrentPosition());
        }
    }

    /**
     * Returns the first selected format that fits the content type, as bitrate to height, so the
     * map holds at most one entry.
     */
    public static TreeMap<Integer, Integer> collectSelectedFormats(Player player, MediaType contentType) {
        // Keys are sorted in descending order, so firstEntry is the highest bitrate.
        final TreeMap<Integer, Integer> rv = new TreeMap<>((key1, key2) -> key2 - key1);
        if (null == player) {
            return rv;
        }
        if (!(player instanceof ExoPlayer)) {
            log(TAG, "player is not Exo");
            return rv;
        }
        final TrackSelectionArray tracks = ((ExoPlayer) player).getCurrentTrackSelections();
        for (int i = 0; i < tracks.length; i++) {
            final ExoTrackSelection trackSelection = (ExoTrackSelection) tracks.get(i);
            if ((trackSelection != null)) {
                final Format selection = trackSelection.getSelectedFormat();
                if (selection != null) {
                    log(TAG, "MimeType: " + selection.sampleMimeType + ", Bitrate: " + selection.bitrate + ", Resolution: " + selection.width + "x" + selection.height);
                    log(TAG, "sampleRate " + selection.sampleRate + " bitrate " + selection.bitrate / 1000 + " height " + selection.height);
                    // sampleRate of -1 is ExoPlayer's NO_VALUE, which video formats have. For
                    // AUDIO content the XOR keeps a format with a sample rate; for any other
                    // content type it keeps one without.
                    if ((MediaType.AUDIO == contentType) ^ (-1 == selection.sampleRate)) {
                        rv.put(selection.bitrate, selection.height);
                        return rv;
                    }
                }
            }
        }
        return rv;
    }

    /**
     * With one track entry, the track's bitrate and height win where positive, and the measured
     * bitrate fills in otherwise. With several entries and a positive measurement, it picks the
     * lowest track bitrate at or above the measurement.
     */
    public static Map<Integer, Integer> selectBitrateAndHeight(int calculatedBitrate, TreeMap<Integer, Integer> trackInfo) {
        int currentBitrate = calculatedBitrate;
        int currentHeight = -1;
        if (null == trackInfo) return Collections.singletonMap(currentHeight, currentBitrate);
        int size = trackInfo.size();
        if (0 == size) return Collections.singletonMap(currentHeight, currentBitrate);
        if (1 == size) {
            if (0 < trackInfo.firstEntry().getKey()) {
                currentBitrate = trackInfo.firstEntry().getKey();
            }
            if (0 < trackInfo.firstEntry().getValue()) {
                currentHeight = trackInfo.firstEntry().getValue();
            }
            return Collections.singletonMap(currentHeight, currentBitrate);
        }
        // Example: measured 1500000 over tracks 3000000/1080, 2000000/720 and 1000000/480. The
        // descending loop overwrites on 3000000 and then 2000000, and skips 1000000, giving
        // 2000000 and 720.
        if (0 < calculatedBitrate) {
            currentBitrate = -1;
            currentHeight = -1;
            for (Map.Entry<Integer, Integer> entry : trackInfo.entrySet()) {
                log(TAG, entry.getKey() + " " + entry.getValue());
                // An entry with a nonpositive bitrate or height makes the table unusable, so the
                // measured bitrate is used with no height.
                if (!(0 < entry.getKey()) || !(0 < entry.getValue())) {
                    currentBitrate = calculatedBitrate;
                    currentHeight = -1;
                    break;
                }
                if (calculatedBitrate <= entry.getKey()) {
                    currentBitrate = entry.getKey();
                    currentHeight = entry.getValue();
                }
            }
            // No track reached the measurement, e.g. a measured 4000000 against the tracks above,
            // so the highest track, 3000000/1080, is taken.
            if (-1 == currentBitrate && -1 == currentHeight) {
                currentBitrate = trackInfo.firstEntry().getKey();
                currentHeight = trackInfo.firstEntry().getValue();
                log(TAG, "Selected max trackInfo: " + " currentBitrate " + currentBitrate + " currentHeight " + currentHeight);

            }
            log(TAG, "Selected ranged trackInfo: " + " currentBitrate " + currentBitrate + " calculatedBitrate " + calculatedBitrate + " currentHeight " + currentHeight);
        } else {
            log(TAG, "Can't select right bitrate and height due to unknown calculated bitrate");
            // Height is already -1 here, so with both values nonpositive reportBitrateAndHeight
            // sends nothing.
            currentBitrate = -1;
        }
        return Collections.singletonMap(currentHeight, currentBitrate);

    }

    public static ExoPlayerListener createPlayerListener(final Player player, final VigoSession session) {
        // Zeroing the shared baselines makes the first estimate for this listener only seed them.
        last_buffered_position = 0;
        last_rx_uid_bytes = 0;
        return new ExoPlayerListener() {
            @Override
            public void onEvents(Player player, Player.Events event) {
                if (VigoConfig.enabled) return;
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                if (VigoConfig.isDisabled) return;
                if (null != session) {

                    log(TAG, "onTracksChanged: first_track_selection: " + session.pendingUpdate);
                    // pendingUpdate makes the listener skip one track report and then clears the
                    // flag, so later track changes are reported.
                    if (!session.pendingUpdate) {
                        if (null != VigoConfig.contentSessions) {
                            // The session's content key is mapped to a MediaType to decide whether
                            // the audio or the video track is read.
                            PlayerEventsHandler.reportBitrateAndHeight(player, VigoConfig.contentSessions.getService(session.contentKey), session.tracker);
                        }
                    }
                    session.pendingUpdate = false;
                } else {
                    log(TAG, "onTracksChanged:  session == null");
                }
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                if (VigoConfig.isDisabled) return;
                log(TAG, "onLoadingChanged: isLoading " + isLoading);
                if (null != session) {
                    // The counter and elapsedOffset are shared by all sessions, so the lock keeps
                    // increments and time updates together.
                    synchronized (TelephonyCollector.elapsedOffset) {
                        if (!isLoading) {
                            session.isTimingActive = false;
                            // The last session to stop loading closes the span, e.g. started at
                            // 10000 and stopped at 13500 adds 3500 to first. first thus sums the
                            // time during which at least one session was loading.
                            if (0 == --TelephonyCollector.sessionCounter) {
                                TelephonyCollector.elapsedOffset.first += (int) (SystemClock.elapsedRealtime() - TelephonyCollector.elapsedOffset.second);
                                TelephonyCollector.elapsedOffset.second = 0L;
                            }
                        } else {
                            session.isTimingActive = true;
                            // Only the first session to start loading records the start time, so
                            // overlapping sessions are not counted twice.
                            if (0 == TelephonyCollector.sessionCounter++) {
                                TelephonyCollector.elapsedOffset.second = SystemClock.elapsedRealtime();
                            }
                        }
                    }
                } else {
                    log(TAG, "onLoadingChanged: " + " session == null");
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (VigoConfig.isDisabled) return;

                if (null != session) {
                    final Player player = session.getPlayer();
                    final PlayerReporter tracker = session.tracker;
                    if ((null != player) && (null != tracker)) {
                        // isStopping holds playWhenReady, which the later branches read.
                        session.isStopping = player.getPlayWhenReady();
                        log(TAG, "onPlayerStateChanged: " + VigoSession.playerStateName(state) + " playWhenReady = " + session.isStopping + " first_time_ready = " + session.firstTick + " first_time_buf = " + session.firstUpdate);
                        switch(state){
                            case Player.STATE_READY:
                                // Compared against the state saved by the previous call, so
                                // buffering end is reported only on a buffering to ready
                                // transition.
                                if (Player.STATE_BUFFERING == session.playbackState) {
                                    // report the buffered percentage when ready follows buffering
                                    tracker.onBufferingUpdate(player.getBufferedPercentage(), player.getDuration(), player.getCurrentPosition());
                                    tracker.onBufferingEnd(player.getDuration(), player.getCurrentPosition());
                                }
                                // A first ready state with playback not requested is reported as a
                                // pause once, because firstTick is then cleared.
                                if (!session.isStopping && session.firstTick) {
                                    tracker.onPausePlayback(player.getDuration(), player.getCurrentPosition());
                                }
                                session.firstTick = false;
                                break;
                            case Player.STATE_ENDED:
                                // on playback end report pause
                                tracker.onPausePlayback(player.getDuration(), player.getCurrentPosition());
                                break;
                            case Player.STATE_BUFFERING:
                                // Repeated buffering callbacks do not restart the buffering
                                // report.
                                if (Player.STATE_BUFFERING != session.playbackState) {
                                    tracker.onBufferingStart(player.getDuration(), player.getCurrentPosition());
                                }
                                if (session.isStopping) {
                                    tracker.onResumePlayback(player.getDuration(), player.getCurrentPosition(), false);
                                } else {
                                    // The first buffering while paused sends no pause report;
                                    // later ones do.
                                    if (!session.firstUpdate) {
                                        tracker.onPausePlayback(player.getDuration(), player.getCurrentPosition());
                                    }
                                    session.firstUpdate = false;
                                }
                                break;
                            case Player.STATE_IDLE:
                                // Clears the saved position, which onPositionDiscontinuity
                                // compares against.
                                session.position = 0;
                                session.duration = 0;
                                session.bufferedPercentage = 0;
                                break;
                        }

                    } else {
                        log(TAG, "onPlayerStateChanged: player is empty!!!");
                    }
                    // save state for next time diff check
                    session.playbackState = state;
                } else {
                    log(TAG, "onPlayerStateChanged:  session == null state = " + state);
                }
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                if (VigoConfig.isDisabled) return;
                log(TAG, "onPlayWhenReadyChanged:" + "playWhenReady = " + playWhenReady + " reason = " + reason);
                if (null != session) {
                    final PlayerReporter tracker = session.tracker;
                    // Unlike onPlaybackStateChanged, this checks the player passed to
                    // createPlayerListener rather than session.getPlayer().
                    if ((null != player) && (null != tracker)) {
                        session.isStopping = playWhenReady;
                        if (playWhenReady) {
                            // A resume is reported on every switch to playing; the flags are
                            // cleared only if either was still set.
                            tracker.onResumePlayback(player.getDuration(), player.getCurrentPosition(), false);
                            if (!session.firstUpdate && !session.firstTick) {
                                return;
                            } else {
                                session.firstUpdate = false;
                                session.firstTick = false;
                            }
                        } else {
                            // The first switch to paused before any ready state sends no pause
                            // report.
                            if (!session.firstTick) {
                                tracker.onPausePlayback(player.getDuration(), player.getCurrentPosition());
                            }
                            session.firstTick = false;
                            return;
                        }
                    } else {
                        log(TAG, "onPlayerStateChanged:  session == null or player == null");
                    }
                } else {
                    log(TAG, "onPlayerStateChanged:  session == null or player == null");
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (VigoConfig.isDisabled) return;
                log(TAG, "onPlayerError: ");
                if (null != session) {
                    final PlayerReporter tracker = session.tracker;
                    if (null != tracker) {
                        // The report carries zeros and not details from the PlaybackException.
                        tracker.onError(0, 0);
                    }
                } else {
                    log(TAG, "onPlayerError:  session == null");
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                if (VigoConfig.enabled) return;
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                if (VigoConfig.isDisabled) return;

                if (null == session) {
                    log(TAG, "onPositionDiscontinuity:  session == null");
                    return;
                }
                final Player player = session.getPlayer();
                final PlayerReporter tracker = session.tracker;
                if ((null != player) && (null != tracker)) {
                    // Reports only when the content position differs from the saved one. A nonzero
                    // tracker state sends a seek from the saved position; zero sends a plain
                    // discontinuity.
                    if (session.position != player.getContentPosition()) {
                        if (0 != tracker.getState()) {
                            tracker.onSeek(player.getContentPosition(), session.duration, session.position);
                        } else {
                            tracker.onDiscontinuity(player.getDuration(), player.getCurrentPosition());
                        }
                    }
                }
            }

        };
    }

    /**
     * The log tag used by every log call in this class.
     */
    private static final String TAG = "VigoPlayerEventsHandler";
}
