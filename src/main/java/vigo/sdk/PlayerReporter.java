/*
 * Turns player callbacks into binary playback reports and sends them as notify URLs. Each callback
 * goes through dispatchEvent, which either sends at once through sendEvent or appends a record to
 * eventBuffer, a section-4 CallRequest that gathers records until the next send. sendEvent joins a
 * content-info section, a session section and the drained eventBuffer, and sendNotify turns them,
 * together with the PooledSession data in eventQueue, into a URI handed to
 * VigoSession.sessionLock. startSession must run first, because it creates the session id and
 * opens eventBuffer. The add and enrich methods fold network measurements into the PooledSession
 * that eventQueue.update hands them, under the eventQueue lock.
 */
package vigo.sdk;

import android.net.TrafficStats;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.transport.test.DnsRecordType;
import com.velvinex.domain.CallRequest;
import com.velvinex.domain.Logger;
import com.velvinex.domain.Request;
import com.velvinex.transporttest.TransportTestConfigRepository;
import vigo.sdk.configs.SdkConfig;
import vigo.sdk.transporttest.TransportTestLauncher;

import java.util.Calendar;
import java.util.UUID;

/**
 * Collects playback events and sends them to the notify endpoint.
 */
public class PlayerReporter {

    private static final String TAG = "VigoDelegate";

    private final VigoSession config;
    /**
     * Null until startSession runs. While it is null, dispatchEvent turns every event into an
     * accumulated heartbeat, and getState reports 0.
     */
    private volatile String sessionId;
    private volatile String mediaId;

    /**
     * Elapsed-realtime value of the last sendEvent. onBufferingUpdate measures the heartbeat gap
     * from it, so setting it to 0 makes the next check compare against the whole elapsedRealtime
     * clock.
     */
    private long lastEventTime = 0L;
    private int seqNum = 0;
    /**
     * Heartbeat gap in milliseconds. onResumePlayback reloads it from the transport-test config
     * for mediaId. onPausePlayback sets it to Integer.MAX_VALUE when feedback is enabled.
     */
    private int heartbeatInterval = 30 * 1000; // 30s marker
    private byte quality;
    private short height;
    private String cdnId;
    private String cdnName;
    private String cdnLocation;
    private int bitrate;
    private boolean errored;
    /**
     * Null after a buffering start or a seek; addPlaybackInfo then writes -1 in place of the
     * scaled percentage.
     */
    private Integer bufferPct;
    private long startTime;
    private long startElapsedTime;
    private int bufferingCount;
    /**
     * 0 means no buffering is being timed. A non-zero value sets the flag byte in each record,
     * gives the type-3 duration, and feeds the TimedSample from onPlaybackStop.
     */
    private long bufferStartTime;
    /**
     * Offset from UTC in minutes at session start, written as a short in the session section.
     */
    private int timeZoneOffset;
    /**
     * Set once a buffering update reports 100, so 100 forces only one early heartbeat until a
     * timed flush at a lower percentage clears it again.
     */
    private boolean hundredPercentReached = false;
    private boolean sentFlag = false;
    private boolean seeking = false;

    private boolean feedbackEnabled = true;

    private boolean qualityAdviserSupported = true;

    /**
     * Accumulates playback records between sends. Every read or write happens while holding its
     * own monitor, because sendEvent drains and restarts it.
     */
    private final CallRequest eventBuffer = CallRequest.obtain();
    /**
     * Holds the PooledSession data that sendNotify attaches to each notify URL. The four mutators
     * synchronize on it before calling update or offer.
     */
    private final ObjectPool2<PooledSession> eventQueue = new ObjectPool2<>();
    private String host;

    public volatile boolean paused = false;
    private volatile boolean buffering = false;

    public PlayerReporter(final VigoSession config) {
        this.config = config;

        // A content key starting with "5d" starts out paused, so onBufferingUpdate stays silent
        // until onPlaybackStart or onResumePlayback clears the flag.
        if (config.contentKey.startsWith("5d")) {
            this.paused = true;
        }
    }

    /**
     * Appends one playback record to buffer and finishes it. Extra fields are added only for
     * buffering start, buffering end and error records. The seqNum pre-increment numbers records
     * 1, 2, 3 and so on within a session.
     */
    private CallRequest addPlaybackInfo(final CallRequest buffer, final byte eventType, final long elapsedRealtime, final long pos) {
        try {
            final Integer pct = bufferPct;

            // The position Long.MIN_VALUE + 1 is written as -1, and the clock is cast to int. A
            // percentage is scaled by one million, so 50 becomes 50,000,000; a null percentage is
            // written as -1.
            buffer.putByte(eventType)
                    .putInt(++seqNum)
                    .putInt((int) elapsedRealtime)
                    .putInt(pos == -9223372036854775807L ? -1 : (int) pos)
                    .putInt(pct != null ? 1000 * 1000 * pct : -1)
                    .putLong(TrafficStats.getTotalRxBytes())
                    .putLong(TrafficStats.getUidRxBytes(VigoConfig.counter))
                    .putInt(TelephonyCollector.getTimeOffset())
                    .putInt(this.bitrate)
                    .putByte(bufferStartTime != 0 ? (byte)1 : (byte)0);

            Logger.log(TAG, "setupPlaybackEventInformation: position "+pos + " bytes "+
                TrafficStats.getTotalRxBytes()+" bitrate "+this.bitrate);

            // Buffering start bumps the counter before writing it, so the first buffering of a
            // session is numbered 1.
            if (2 == eventType)
            {
                buffer.putInt(++this.bufferingCount);
                Logger.log(TAG, "setupPlaybackEventInformation: buffering number "+this.bufferingCount);
            }
            else if (3 == eventType)
            {
                // Buffering end repeats the current count and adds the time spent buffering. For
                // example, a start at 10,000 and an end at 12,500 write 2,500.
                buffer.putInt(this.bufferingCount).putInt((int)(elapsedRealtime - bufferStartTime));
                Logger.log(TAG, "setupPlaybackEventInformation: buffering duration "+(int)(elapsedRealtime - bufferStartTime));
            }
            else if (10 == eventType)
            {
                buffer.putString("");
                Logger.log(TAG, "setupPlaybackEventInformation: buffering number "+this.bufferingCount);
            }

            buffer.finish();

            return buffer;
        } catch (Exception e) {
            // On any failure the whole buffer is reset, which for eventBuffer also discards
            // records accumulated earlier. The same buffer is still returned to the caller.
            buffer.reset();
        }
        return buffer;
    }


    /**
     * Builds section 3 with the session id, the wall-clock start and the time-zone offset. If
     * writing fails, the reset section is returned rather than null.
     */
    private CallRequest createSessionEvent() {
        final CallRequest ev = CallRequest.obtain();
        ev.start((short) 3);
        try {
            ev.putString(this.sessionId)
                    .putLong(this.startTime)
                    .putShort((short) this.timeZoneOffset)
                    .finish().build();
            return ev;

        } catch (Exception e) {
            ev.reset();
        }
        return ev;
    }

    private void updateHeartbeatInterval() {
        try {
            // Any failure here, including a missing config for mediaId, falls back to 30,000 ms.
            heartbeatInterval = (int) TransportTestConfigRepository.INSTANCE.getConfigById(mediaId)
                    .getHeartbeat().getMedia();
        } catch (Exception e) {
            heartbeatInterval = 30 * 1000;
        }
    }

    private boolean hasPendingEvents() {
        // The height-change paths use this check to flush accumulated records as a heartbeat
        // before the height field changes.
        return eventBuffer.size() > 4;
    }

    /**
     * Sends one event together with everything accumulated so far. The content and session
     * sections are built from the current fields before the record is added.
     */
    private void sendEvent(final byte evt, final long pos, final long duration, final long elapsedRealtime) {

        final CallRequest s = this.createSessionEvent();
        final CallRequest cnt = this.createContentInfo(quality, height, bitrate, duration, host, cdnId, cdnName, cdnLocation);
        final CallRequest notifyParams = CallRequest.obtain();

        synchronized (eventBuffer) {
            try {
                // Recording the send time restarts the heartbeat gap that onBufferingUpdate
                // checks.
                lastEventTime = elapsedRealtime;

                addPlaybackInfo(eventBuffer, evt, elapsedRealtime, pos);

                // Section order is content info, then session, then playback records. The
                // just-added record goes out with the earlier accumulated ones.
                notifyParams.append(cnt).append(s).append(eventBuffer.build());

                // eventBuffer is restarted as section 4 so that records dispatched after this send
                // start a fresh batch.
                eventBuffer.reset();
                eventBuffer.start((short) 4);
            } catch (Exception e) {
                // ignore
            } finally {
                cnt.recycle();
                s.recycle();
            }
        }

        // The URL is built and queued outside the eventBuffer lock. If combining failed above,
        // notifyParams is sent with whatever it already holds.
        this.sendNotify(notifyParams, elapsedRealtime);
    }

    private void sendNotify(final CallRequest notifyParams, final long elapsedRealtime) {
        try {
            final String s = SdkConfig.getBaseUrl() + "/uxzoom/3/notify";
            // When the session config asks for a report, a section 12 holding the byte 1 is
            // appended after the playback sections.
            if (this.config.shouldReport()) {
                Logger.log(TAG, "fillPbUrlParams: feedback is ready, adding...");
                final CallRequest fb = CallRequest.obtain();
                fb.start((short) 12);
                fb.putByte((byte) 1);
                fb.finish();
                fb.build();
                notifyParams.append(fb);
                fb.recycle();
            }
            // The URI carries the content key, the session id, the binary sections, the eventQueue
            // data and any custom fields. A failure at any step is logged and nothing is queued.
            final Uri.Builder builder = VigoConfig.config.appendPlaybackParams(Uri.parse(s).buildUpon(), this.config.contentKey,
                    this.sessionId,
                    notifyParams,
                    this.eventQueue,
                    this.config.customFields,
                    elapsedRealtime);

            UriEntry url = new UriEntry();
            url.uri = builder.build();
            url.timestamp = System.currentTimeMillis();
            // The entry is stamped with wall-clock time when it is queued.
            VigoSession.sessionLock.send(url);
        } catch (Exception ex) {
            Logger.logError(TAG, "Error sending vigo event", ex);
        }
    }

    /**
     * Builds section 2 from the stream details passed in. A duration of Long.MIN_VALUE + 1 is
     * written as 0, and null strings are written as empty strings.
     */
    private CallRequest createContentInfo(byte quality, short height, long bitrate, long totalDuration, String host, String _cdnId, String _cdnName, String _cdnLocation) {
        final CallRequest ev = CallRequest.obtain();
        ev.start((short) 2);
        try {
            Logger.log(TAG, "cdn name: "+_cdnName+", cdn location: "+_cdnLocation+", host: "+(host != null ? host: "no host"));
            ev.putByte((byte) 1)
                    .putByte(quality)
                    .putInt((int) bitrate)
                    .putInt(totalDuration == -9223372036854775807L ? 0 : (int) totalDuration)
                    .putString(host != null ? host : "")
                    .putShort(height)
                    .putString(_cdnId != null ? _cdnId : "")
                    .putString(_cdnName!= null ? _cdnName : "")
                    .putString(_cdnLocation!= null ? _cdnLocation : "")
                    .finish().build();
            Logger.log(TAG, "setupContentInformation: duration "+totalDuration+" bitrate "+bitrate+" quality "+quality);
            return ev;
        } catch (Exception e) {
            ev.reset();
        }
        return ev;
    }

    /**
     * Starts a new PooledSession after closing the current one, if there is one.
     */
    void addPlaybackEvent(final PooledSession session) {
        try {
            synchronized (eventQueue) {
                eventQueue.update(new ObjectPool2.ItemFunction<PooledSession>() {
                    @Nullable
                    @Override
                    public PooledSession apply(@Nullable PooledSession in) {
                        // Closing wraps the accumulated fourthSink and fifthSink data each in its
                        // own section-0 container. It then appends both containers, followed by
                        // thirdSink, to firstSink.
                        if (in != null) {
                            Logger.log(TAG, "Close to event before add new playback: " + in);

                            final CallRequest lts1 = CallRequest.obtain().start((short) 0);
                            final CallRequest lts2 = CallRequest.obtain().start((short) 0);

                            lts1.append(in.fourthSink);
                            lts2.append(in.fifthSink);

                            lts1.finish();
                            lts2.finish();

                            in.firstSink.append(lts1);
                            in.firstSink.append(lts2);
                            in.firstSink.append(in.thirdSink);


                            lts1.recycle();
                            lts2.recycle();

                            return in;
                        }
                        return null;
                    }
                });
                // The new session is offered only after the previous one has been closed, still
                // inside the same lock.
                eventQueue.offer(session);

            }
        } catch (Exception ex) {
            Logger.log(TAG, "Exception during playback event adding " + ex);
        }
    }

    /**
     * Appends a signal section to the current PooledSession's thirdSink, which addPlaybackEvent
     * later copies into firstSink when it closes that session.
     */
    void addSignalMeasurement(final CallRequest signal) {
        try {
            synchronized (eventQueue) {
                eventQueue.update(new ObjectPool2.ItemFunction<PooledSession>() {
                    @Nullable
                    @Override
                    public PooledSession apply(@Nullable PooledSession in) {
                        Logger.log("PlaybackSignalMeasurement.add", "Adding to event: " + in);
                        // With no current session or no signal, nothing changes.
                        if (in == null || signal == null) return in;
                        if (in.thirdSink != null) {
                            in.thirdSink.append(signal);
                            in.thirdSink.finish();
                        }
                        return in;
                    }
                });
            }
        } catch (Exception e) {
            Logger.logWarning(TAG, "addPlaybackSignalMeasurement: Exception: ", e);
        }
    }

    /**
     * Deltas are merged per TaggedBytes (bearer, id, self). The first delta for a key creates a new
     * Request, and later ones merge into it.
     */
    void addMeasurement(final byte bearer, final byte[] id, final byte[] self, final Request.MeasurementDelta delta) {
        try {
            synchronized (eventQueue) {
                eventQueue.update(new ObjectPool2.ItemFunction<PooledSession>() {
                    @Nullable
                    @Override
                    public PooledSession apply(@Nullable PooledSession in) {
                        // With no current session the delta is not stored anywhere, so
                        // measurements that arrive before any playback session are lost.
                        if (in == null) return in;
                        final TaggedBytes key = new TaggedBytes(bearer, id, self);
                        final Request request;
                        if (in.activeHandlers.containsKey(key)) {
                            request = in.activeHandlers.get(key);
                            request.delta.accumulate(delta);
                        } else {
                            request = Request.create();
                            request.delta = delta;
                            in.activeHandlers.put(key, request);
                        }
                        return in;
                    }
                });
            }

        } catch (Exception e) {
            Logger.logWarning(TAG, "addPlaybackMeasurement: Exception: ", e);
        }
    }

    /**
     * Network info is collected in the current session's fourth and fifth sinks. addPlaybackEvent
     * wraps these sinks when it closes that session.
     */
    void enrichNetworkInfo(final CallRequest fourth, final CallRequest fifth) {
        try {
            synchronized (eventQueue) {
                eventQueue.update(new ObjectPool2.ItemFunction<PooledSession>() {
                    @Nullable
                    @Override
                    public PooledSession apply(@Nullable PooledSession in) {
                        if (in != null) {
                            Logger.log(TAG, "Adding to event: " + in);
                            if (fourth != null) in.fourthSink.append(fourth);
                            if (fifth != null) in.fifthSink.append(fifth);

                            return in;
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            Logger.logWarning(TAG, "enrichEventNetworkInfo: Exception: ", e);
        }
    }

    public int getBufferingCount() {
        return bufferingCount;
    }

    public long getStartElapsedTime() {
        return startElapsedTime;
    }

    /**
     * Resets all per-session state and opens eventBuffer as section 4, so it must run before
     * events are dispatched. The session id is also copied into the shared config.
     */
    public void startSession(final String id, final String uri, final String cdnId, byte quality, short height, boolean feedbackEnabled) {
        mediaId = id;
        sessionId = UUID.randomUUID().toString();
        config.sessionId = sessionId;
        eventBuffer.start((short) 4);
        this.quality = quality;
        this.height = height;
        this.cdnId = cdnId;
        errored = false;
        lastEventTime = 0;
        this.feedbackEnabled = feedbackEnabled;

        seqNum = 0;
        bufferingCount = 0;
        bufferStartTime = 0;
        bufferPct = null;
        startTime = System.currentTimeMillis();
        startElapsedTime = SystemClock.elapsedRealtime();
        // getOffset returns milliseconds, so UTC+3 gives 10,800,000 / 60,000 = 180 minutes.
        timeZoneOffset = Calendar.getInstance().getTimeZone().getOffset(startTime) / (60 * 1000);
        bitrate = 0;

        hundredPercentReached = false;
        sentFlag = false;
        seeking = false;

        // A known URI goes through setHost, which starts the transport test itself; without one,
        // the test starts with a null host. Both are skipped when
        // TelephonyCollector.skipTransportTests is set.
        if (uri != null) {
            setHost(Uri.parse(uri));
        } else if (!TelephonyCollector.skipTransportTests){
            TransportTestLauncher.start(id, null,
                    DnsRecordType.PLAYBACK_TEST);
        }
    }

    boolean hasQueuedEvents() {
        return !eventQueue.isEmpty();
    }

    /**
     * Reacts only to a real change: -1 or the current bitrate is ignored.
     */
    public void onAutoBitrateChange(byte quality, short height, final int newBitrate, final long duration, final long position) {
        if (this.qualityAdviserSupported) {
            if (newBitrate != -1 && bitrate != newBitrate) {

                // A quality already known is kept; a new one is taken only while the stored
                // quality is 0.
                if (this.quality == 0) {
                    if (quality != 0) {
                        this.quality = quality;
                    }
                }

                if (height > 0 && this.height != height) {
                    // The flush comes before the height and bitrate fields change, so the flushed
                    // content section still carries the old values.
                    if (hasPendingEvents()) {
                        Logger.log(TAG, "onAutoBitrateChange (changed height): newBitrate "+newBitrate+" bufferPct "+bufferPct+
                                ", quality = " + this.quality + ", old height = " + this.height + ", new height = " + height
                                        + ", quality_update = " + quality);
                        dispatchEvent((byte) -7, position, duration, SystemClock.elapsedRealtime());
                    }

                    this.height = height;
                }
                // The bitrate is updated before the type-7 record, so that record, which is
                // accumulated, carries the new bitrate.
                this.bitrate = newBitrate;
                Logger.log(TAG, "onAutoBitrateChange: newBitrate "+newBitrate+" bufferPct "+bufferPct+", quality = " + this.quality
                        + ", height = " + this.height + ", quality_update = " + quality);
                dispatchEvent((byte) 7, position, duration, SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Needs both a timed buffering and the buffering flag, so repeated end callbacks produce one
     * type-3 event.
     */
    public void onBufferingEnd(final long duration, final long position) {
        if (this.qualityAdviserSupported) {
            if (bufferStartTime != 0) {
                Logger.log(TAG, "onBufferingEnd: "+position+" bufferPct "+bufferPct);
                if (this.buffering) {
                    this.buffering = false;
                    dispatchEvent((byte) 3, position, duration, SystemClock.elapsedRealtime());
                    // bufferStartTime is cleared only after dispatch, because the type-3 record
                    // computes its duration from it.
                    bufferStartTime = 0;
                }
            }
        }
    }

    public void onBufferingStart(final long duration, final long position) {
        if (this.qualityAdviserSupported) {
            this.bufferPct = null;

            Logger.log(TAG, "onBufferingStart: "+position+" bufferPct "+bufferPct);

            if (!this.buffering) {
                this.buffering = true;
                // The start time is set before dispatch, so this record's flag byte is already 1.
                // Only the first buffering start of a session is sent at once.
                this.bufferStartTime = SystemClock.elapsedRealtime();
                dispatchEvent((byte) 2, position, duration, SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Ignored while paused. Otherwise it stores the percentage and may flush accumulated records
     * as a heartbeat.
     */
    public void onBufferingUpdate(int percent, final long duration, final long position) {
        if (this.qualityAdviserSupported && !this.paused) {
            bufferPct = percent;

            final long now = SystemClock.elapsedRealtime();

            // Flushes when the heartbeat gap has passed, or when 100% is first reached. For
            // example, with a 30,000 ms gap, the last event at 100,000 and now at 131,000, the gap
            // is 31,000 and a flush follows.
            if (this.heartbeatInterval < now - lastEventTime
                    || (!hundredPercentReached && 100 == percent)) {
                hundredPercentReached = (100 == percent);

                Logger.log(TAG, "onBufferingUpdate: percent "+percent+"%, pos = "+position+", bufferPct "+bufferPct
                        +", seqNum " + seqNum
                        + " isQualityAdviserSupported " + this.qualityAdviserSupported);

                dispatchEvent((byte) -7, position, duration, now);
            }
        }
    }

    public void onError(int what, int extra) {
        Logger.log(TAG, "onError: "+what);
        if (this.qualityAdviserSupported && !errored) {
            errored = true;
            // At most one error event per session, since errored is cleared only by startSession.
            // Position and duration are sent as -1, and the record carries an empty string.
            dispatchEvent((byte) 10, -1L, -1L, SystemClock.elapsedRealtime());
            // Clearing the send time makes the next buffering update flush at once if the clock
            // exceeds the heartbeat gap.
            lastEventTime = 0L;
        }
    }

    /** 0 until a session has started, then 1. */
    public int getState() {
        return sessionId == null ? 0 : 1;
    }

    /**
     * A position jump that is no seek: sent as a heartbeat, as dispatchEvent sends every event
     * before a session has started.
     */
    public void onDiscontinuity(final long duration, final long position) {
        onHeartbeat(duration, position);
    }

    public void onHeartbeat(final long duration, final long position) {
        if (this.qualityAdviserSupported) {
            Logger.log(TAG, "onHeartbeat: position "+position+", bufferPct "+ bufferPct);
            dispatchEvent((byte) 7, position, duration, SystemClock.elapsedRealtime());
        }
    }

    public void onHeightUpdate(short newHeight, final long duration, final long position) {
        if (newHeight > 0 && this.height != newHeight) {
            Logger.log(TAG, "onHeightUpdate (changed height): bufferPct + "+bufferPct+
                    ", height = " + this.height + ", new height = " + newHeight);

            if (hasPendingEvents()) {
                dispatchEvent((byte) -7, position, duration, SystemClock.elapsedRealtime());
            }

            this.height = newHeight;
            dispatchEvent((byte) 7, position, duration, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Pauses the global event queue and sends the pause event only on a change from playing, so
     * repeated pause calls send nothing more.
     */
    public void onPausePlayback(final long duration, final long position) {
        if (this.qualityAdviserSupported) {
            if (!this.paused) {
                VigoConfig.eventQueue.pause();
                Logger.log(TAG, "onPausePlayback: "+position+" bufferPct = "+bufferPct
                    + " isQualityAdviserSupported " + this.qualityAdviserSupported);
                dispatchEvent((byte) 4, position, duration, SystemClock.elapsedRealtime());
            }

            this.paused = true;

            // With feedback enabled, timed heartbeats stop until onResumePlayback reloads the gap.
            if (feedbackEnabled) {
                heartbeatInterval = Integer.MAX_VALUE;
            } else {
                lastEventTime = 0L;//to send events in case of pause
            }
        }
    }

    /**
     * Sends the start event at once with position -1 and duration 0.
     */
    public void onPlaybackStart() {
        if (this.qualityAdviserSupported) {
            this.paused = false;
            Logger.log(TAG, "onPlaybackStart: isQualityAdviserSupported = " + this.qualityAdviserSupported);
            VigoConfig.config.enablePlayback();

            dispatchEvent((byte) 1, -1L, 0L, SystemClock.elapsedRealtime());

            // A buffering still in progress is re-timed from now, so its later duration excludes
            // the time before playback started.
            if (bufferStartTime != 0) {
                bufferStartTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Sends the stop event only if not paused. The sample is returned in every case, with the
     * current buffering time if one is running and 0 otherwise.
     */
    public @NonNull
    TimedSample onPlaybackStop(final long duration, final long position) {
        Logger.logf(
                TAG,
                "onPlaybackStop: duration %d, position %d, %d bufferPct",
                duration,
                position,
                this.bufferPct);
        if (this.qualityAdviserSupported) {
            if (!this.paused) {
                VigoConfig.eventQueue.pause();
                dispatchEvent((byte) 9, position, duration, SystemClock.elapsedRealtime());
                lastEventTime = 0L;
                VigoConfig.config.onIdle();
            }
        }

        return new TimedSample(
                bufferingCount,
                bufferStartTime > 0 ? SystemClock.elapsedRealtime() - bufferStartTime : 0,
                startElapsedTime);
    }

    /**
     * Only a paused player sends the resume event; a seek while playing just resumes the global
     * queue.
     */
    public void onResumePlayback(final long duration, final long position, boolean seek) {
        if (this.qualityAdviserSupported) {
            if (this.paused) {
                Logger.log(TAG, "onResumePlayback: "+position+" bufferPct "+bufferPct);
                dispatchEvent((byte) 5, position, duration, SystemClock.elapsedRealtime());
                VigoConfig.eventQueue.resume();
            } else if (seek) {
                VigoConfig.eventQueue.resume();
            }
        }

        // These run even when reporting is off. They clear the pause and replace any
        // Integer.MAX_VALUE gap set by onPausePlayback.
        this.paused = false;
        updateHeartbeatInterval();
    }

    public void onSeek(float offsetMillis, final long duration, final long position) {
        // The float offset is truncated toward zero, so 1500.9 becomes 1500.
        final long offsetMs = (long) offsetMillis;
        Logger.log(TAG, "onSeek: offset "+offsetMillis+" bufferPct "+bufferPct+
                ", duration "+duration+", position "+position+", host "+host);
        if (this.qualityAdviserSupported) {
            // An active buffering is closed before the seek and marked for restarting at the new
            // offset.
            if (bufferStartTime != 0) {
                Logger.log(TAG, "onBufferingEnd (in Seek): "+position+" bufferPct "+bufferPct);
                if (this.buffering) {
                    this.buffering = false;
                    dispatchEvent((byte) 3, position, duration, SystemClock.elapsedRealtime());
                    bufferStartTime = 0;
                }
                seeking = true;
            }
            // A heartbeat record at the old position, then the seek record (type 6) carrying the
            // offset as its position. Both are accumulated, not sent.
            dispatchEvent((byte) 7, position, duration, SystemClock.elapsedRealtime());
            bufferPct = null;
            dispatchEvent((byte) 6, offsetMs, duration, SystemClock.elapsedRealtime());
            if (seeking) {
                Logger.log(TAG, "onBufferingStart (after Seek): "+offsetMs+" bufferPct "+bufferPct);
                if (!this.buffering) {
                    bufferStartTime = SystemClock.elapsedRealtime();
                    this.buffering = true;
                    // The restarted buffering uses the offset as its position and bufferStartTime
                    // as its clock. bufferingCount is already above 0 here, so dispatchEvent
                    // accumulates this record instead of sending it.
                    dispatchEvent((byte) 2, offsetMs, duration, bufferStartTime);
                }
                // reset seeking
                seeking = false;
            }
        }
    }

    /**
     * Routes an event. Types 1, 3, 4, 8, 9 and 10 are sent at once, and -7 flushes everything as a
     * type-7 heartbeat. Every other type, including later buffering starts, is appended to
     * eventBuffer.
     */
    public void dispatchEvent(byte evt, long pos, long duration, long sinceClock) {
        // Without a session every event is handled as a heartbeat
        if (sessionId == null) {
            evt = 7;
        }

        switch (evt) {
            case -7:
                // flush the accumulated events as a heartbeat
                sendEvent((byte) 7, pos, duration, sinceClock);
                break;
            case 1:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
                sendEvent(evt, pos, duration, sinceClock);
                break;
            // With no break outside the if, later buffering starts fall through to the default
            // branch. The first send itself raises bufferingCount to 1 inside addPlaybackInfo.
            case 2:
                // only the first buffering is sent immediately
                if (bufferingCount == 0) {
                    sendEvent(evt, pos, duration, sinceClock);
                    break;
                }
            default:
                // other events are accumulated until the next send
                synchronized (eventBuffer) {
                    addPlaybackInfo(eventBuffer, evt, sinceClock, pos);
                }
        }
    }

    /**
     * A null URI clears the host and still starts a transport test with a null host. An unchanged
     * host returns early without a new test.
     */
    public void setHost(Uri uri) {
        if (uri == null) {
            host = null;
        } else {
            try {
                final String nuHost = uri.getHost();
                Logger.log(TAG, "setHost: " + nuHost);
                if (host != null && host.equals(nuHost)) {
                    Logger.log(TAG, "oldHost: " + host);
                    return;
                }

                host = nuHost;
            } catch (Exception e) {
                Logger.log(TAG, "attempt to assign to host == null");
            }
        }
        if (!TelephonyCollector.skipTransportTests){
            TransportTestLauncher.start(mediaId, host,
                    DnsRecordType.PLAYBACK_TEST);
        }
    }

}
