/*
 * Turns a media player's callbacks for one playback session into binary event records and queues
 * them for the notify endpoint. Callbacks call reportEvent, which either appends a record to the
 * shared eventBuffer or, for certain event codes, calls sendEvent to flush. A flush puts a
 * content-info tag and a client header in front of the buffered events list, hands the result to
 * sendNotification, and reopens the list. start must run first to create the session id and open
 * the events-list tag; before that, reportEvent treats every event as a periodic update. The add
 * and enrich methods change the current recorder in events, which sendNotification passes along
 * with each payload.
 */
package vigo.sdk;

import android.net.TrafficStats;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.UUID;

import vigo.sdk.configs.SdkSettings;

import static vigo.sdk.SdkLog.logDebug;
import static vigo.sdk.SdkLog.logDebugFormat;
import static vigo.sdk.SdkLog.logErrorWithError;
import static vigo.sdk.SdkLog.logWarningWithError;

public class PlaybackTracker
  {
    private static final String LOG_TAG = "VigoDelegate";

    // marker for an unknown time or duration
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Tag ids passed to beginTag for the content-info, client-header, events-list and feedback
     * sections of a report.
     */
    private static final short CONTENT_INFO = 2;
    private static final short CLIENT_HEADER = 3;
    private static final short PLAYBACK_EVENTS_LIST = 4;
    private static final short FEEDBACK_HEADER = 12;

    /**
     * Stays null until start runs, and reportEvent checks it to tell whether a session exists.
     */
    private volatile String sessionId;

    private String contentId;
    private byte quality;
    private short height;
    private int bitrate;
    private long startTimeMillis;
    private long startRealtime;
    private String host;
    /**
     * Null means unknown and is written as -1; otherwise the percent is scaled by 1000000, so 50
     * is written as 50000000.
     */
    private Integer bufferPct;

    private boolean enabled = true;
    /**
     * elapsedRealtime of the last flush. Resetting it to 0 makes the next onBufferingUpdate exceed
     * the interval and flush at once.
     */
    private long lastReportTime = 0;
    private int sequenceNumber = 0;
    /**
     * Minimum gap in ms between periodic flushes from onBufferingUpdate. Pausing may set it to
     * Integer.MAX_VALUE, and onResumePlayback restores 30000.
     */
    private int reportIntervalMs = 30000;
    private boolean fullBufferReported = false;
    private int bufferingCount;
    /**
     * Nonzero while a buffering period or the interval since onPlaybackStart is being timed. The
     * buffering-end duration, the flag byte of each record and the stop statistics are derived
     * from it.
     */
    private long bufferingStartTime;
    private String cdnName;
    private String cdnLocation;
    private int timeZoneOffset;
    private boolean pendingFlag = false;
    private boolean seeking = false;
    private boolean errorReported;
    /**
     * Always holds an open events-list tag once start has run. Appends and flushes lock on this
     * object, so they cannot interleave.
     */
    private final EventBuilder eventBuffer = EventBuilder.obtain();

    private boolean pauseSuspendsReports = true;

    private final VigoSession session;

    /**
     * Recorders that the add and enrich methods modify; every access locks on this object.
     */
    private final ObjectPool2<PooledRecorder> events = new ObjectPool2<>();
    public volatile boolean paused = false;
    private volatile boolean buffering = false;

    public PlaybackTracker(VigoSession session)
      {
        this.session = session;
        // Sessions whose content id starts with "5d" begin paused, which mutes onBufferingUpdate
        // until playback starts or resumes.
        if (session.contentId.startsWith("5d")) {
          paused = true;
        }
      }


    /**
     * Writes the session id, the wall-clock start time and the time-zone offset in minutes (as a
     * short) into a new client-header tag. On failure the section is ended and the builder is
     * still returned; sendEvent releases it.
     */
    private EventBuilder createBaseEvent()
      {
        EventBuilder event = EventBuilder.obtain();
        event.beginTag(CLIENT_HEADER);
        try {
          event.putString(this.sessionId) // [String] Session ID
            /* Session start */
            .putLong(this.startTimeMillis)
            /* Time Zone Offset */
            .putShort((short) this.timeZoneOffset)
            .fixLength().writeTagChecksum();
        } catch (Exception e) {
          event.endSection();
        }
        return event;
      }

    /**
     * True once the events buffer has grown past 4 bytes. Height changes use it to send their
     * forced flush only when the buffer exceeds that size.
     */
    private boolean hasMultipleEntries()
      {
        int sz = this.eventBuffer.getPosition();
        return sz > 4;
      }


    /**
     * Builds the header and content tags outside the lock. Under the lock it appends this event
     * and concatenates content, header and events list into tmp, in that order. The notification
     * is then sent outside the lock.
     */
    private void sendEvent(byte eventCode, long position, long duration, long eventTime)
      {
        EventBuilder header = createBaseEvent();
        EventBuilder content = buildContentInfo(quality, height, bitrate, duration, host, contentId, cdnName, cdnLocation);

        EventBuilder tmp = EventBuilder.obtain();

        synchronized (eventBuffer) {
          try {
            // Set before building, so the onBufferingUpdate interval is measured from this flush.
            lastReportTime = eventTime;
            buildPlaybackInfo(eventBuffer, eventCode, eventTime, position);

            tmp.putBuffer(content).putBuffer(header).putBuffer(eventBuffer.writeTagChecksum());
            eventBuffer.endSection();
            // Reopens an empty list so that events after the flush go into the next report.
            eventBuffer.beginTag(PLAYBACK_EVENTS_LIST);
          } catch (Exception e) {
            // ignored, the collected data is sent as is
          } finally {
            content.release();
            header.release();
          }
        }

        sendNotification(tmp, eventTime);
      }


    /**
     * Appends a one-byte feedback tag when the session allows feedback. It then lets the test
     * listener add the playback parameters, including the current recorders, and queues the
     * resulting URI on the session loop. Failures are only logged, and the caller's builder is not
     * released here.
     */
    private void sendNotification(EventBuilder event, long eventTime)
      {
        try {
          String urlBuilder = SdkSettings.getApiUrl() + "/uxzoom/3/notify";

          if (session.canShowFeedback()) {
            logDebug(LOG_TAG, "fillPbUrlParams: feedback is ready, adding...");
            EventBuilder feedback = EventBuilder.obtain();
            feedback.beginTag(FEEDBACK_HEADER);

            feedback.putByte((byte) 1);
            feedback.fixLength();
            feedback.writeTagChecksum();

            event.putBuffer(feedback);
            feedback.release();
          }

          Uri.Builder builder = Uri.parse(urlBuilder).buildUpon();
          builder = SdkState.testListener.appendPlaybackParams(builder, session.contentId, sessionId, event, this.events, session.extraParams, eventTime);
          Uri url = builder.build();

          PendingNotification n = new PendingNotification();
          n.uri = url;
          // Wall-clock time, unlike eventTime, which comes from elapsedRealtime.
          n.timeMillis = (System.currentTimeMillis());

          VigoSession.sessionLoop.enqueue(n);
        } catch (Exception e) {
          logWarningWithError(LOG_TAG, "Error sending vigo event", e);
        }
      }


    /**
     * Field order: a version byte of 1, quality, bitrate, duration (0 when unset), host, height,
     * content id, CDN name and CDN location. Null strings become empty strings, and bitrate and
     * duration are narrowed to int.
     */
    private EventBuilder buildContentInfo(byte quality, short height, long bitrate, long duration, String host, String contentId, String cdnName, String cdnLocation)
      {
        EventBuilder event = EventBuilder.obtain();
        // TLV: Content Information
        event.beginTag(CONTENT_INFO);
        try {
          logDebug(LOG_TAG, "cdn name: " + cdnName + ", cdn location: " + cdnLocation
            + ", host: " + (host != null ? host : "no host"));

          event.putByte((byte) 1)
            .putByte(quality)
            .putInt((int) bitrate)
            .putInt(duration == TIME_UNSET ? 0 : (int) duration)
            .putString(host != null ? host : "")
            .putShort(height)
            .putString(contentId != null ? contentId : "")
            .putString(cdnName != null ? cdnName : "")
            .putString((cdnLocation != null ? cdnLocation : ""))
            .fixLength().writeTagChecksum();
          logDebug(LOG_TAG, "setupContentInformation: duration " + duration + " bitrate " + bitrate + " quality " + quality);
        } catch (Exception e) {
          event.endSection();
        }
        return event;
      }


    /**
     * Appends one record to the given builder: code, the pre-incremented sequence number, time,
     * position (-1 when unset), scaled buffer percent, total and per-uid received bytes, the
     * elapsed offset, bitrate and a buffering flag. Code-specific fields follow. The sequence
     * number advances on every call, so numbering follows build order across sent and buffered
     * records.
     */
    private EventBuilder buildPlaybackInfo(EventBuilder event, byte eventCode, long eventTime, long positionMs)
      {
        try {
          event.putByte(eventCode)
            .putInt(++this.sequenceNumber)
            .putInt((int) eventTime)
            .putInt((int) (positionMs != TIME_UNSET ? positionMs : -1))
            .putInt(this.bufferPct != null ? this.bufferPct * 1000000 : -1)
            .putLong(TrafficStats.getTotalRxBytes())
            .putLong(TrafficStats.getUidRxBytes(SdkState.testState))
            .putInt(TelephonyEventCollector.getElapsedOffset())
            .putInt(this.bitrate)
            .putByte(this.bufferingStartTime != 0 ? (byte) 1 : (byte) 0);

          logDebug(LOG_TAG, "setupPlaybackEventInformation: position " + positionMs + " bytes " + TrafficStats.getTotalRxBytes() + " bitrate " + bitrate);

          // Example: with bufferingStartTime 10000 and eventTime 12500, the buffering count is
          // written followed by a duration of 2500.
          if (3 == eventCode) {
            // buffering end
            event.putInt(this.bufferingCount)
              .putInt((int) (eventTime - this.bufferingStartTime));
            logDebug(LOG_TAG, "setupPlaybackEventInformation: buffering duration " + (int) (eventTime - this.bufferingStartTime));
          } else if (2 == eventCode) {
            // buffering begin
            this.bufferingCount++;
            event.putInt(this.bufferingCount);
            logDebug(LOG_TAG, "setupPlaybackEventInformation: buffering number " + this.bufferingCount);
          } else if (10 == eventCode) {
            // player error
            event.putString("");
            logDebug(LOG_TAG, "setupPlaybackEventInformation: buffering number " + this.bufferingCount);
          }
          event.fixLength();
        } catch (Exception e) {
          event.endSection();
        }
        return event;
      }


    /**
     * Passes events.update a function that closes a non-null recorder. It wraps the fourth and
     * fifth buffers each in a tag-0 section, appends them and third to first, and then offers the
     * new item to the pool. Failures are logged, not rethrown.
     */
    void addPlaybackEvent(PooledRecorder item)
      {
        try {
          synchronized (events) {
            events.update(new ObjectPool2.ItemFunction<PooledRecorder>() {
              @Override
              public PooledRecorder apply(PooledRecorder event)
                {
                  if (event != null) {
                    logDebug(LOG_TAG, "Close to event before add new playback: " + event);
                    EventBuilder snapshotTag = EventBuilder.obtain().beginTag((short) 0);
                    EventBuilder testTag = EventBuilder.obtain().beginTag((short) 0);

                    snapshotTag.putBuffer(event.fourth);
                    testTag.putBuffer(event.fifth);
                    snapshotTag.fixLength();
                    testTag.fixLength();

                    event.first.putBuffer(snapshotTag);
                    event.first.putBuffer(testTag);
                    event.first.putBuffer(event.third);

                    snapshotTag.release();
                    testTag.release();

                    return event;
                  }
                  return null;
                }
            });
            events.offer(item);
          }
        } catch (Exception e) {
          logDebug(LOG_TAG, "Exception during playback event adding " + e);
        }
      }


    /**
     * Appends the measurement to the recorder's third buffer and fixes its length again. It is
     * skipped when the recorder, the measurement or third is null.
     */
    void addSignalMeasurement(EventBuilder meas)
      {
        try {
          synchronized (events) {
            events.update(new ObjectPool2.ItemFunction<PooledRecorder>() {
              @Override
              public PooledRecorder apply(PooledRecorder event)
                {
                  logDebug("PlaybackSignalMeasurement.add", "Adding to event: " + event);
                  if (event != null && meas != null && event.third != null) {
                    event.third.putBuffer(meas);
                    event.third.fixLength();
                  }
                  return event;
                }
            });
          }
        } catch (Exception e) {
          logErrorWithError(LOG_TAG, "addPlaybackSignalMeasurement: Exception: ", e);
        }
      }


    /**
     * Aggregates per key built from type, tag and data: counterOne counts calls and counterTwo
     * sums values. For example, values 3 and 5 on the same key give 2 and 8. A new counter is
     * obtained on the first hit for a key.
     */
    void addMeasurement(final byte type, final int value, final byte[] tag, final byte[] data)
      {
        try {
          synchronized (events) {
            events.update(new ObjectPool2.ItemFunction<PooledRecorder>() {
              @Override
              public PooledRecorder apply(PooledRecorder event)
                {
                  if (event == null)
                    return null;

                  MessageKey msg = new MessageKey(type, tag, data);
                  RecyclableCounter counter;
                  if (event.entries.containsKey(msg)) {
                    counter = event.entries.get(msg);
                  } else {
                    counter = RecyclableCounter.obtain();
                    event.entries.put(msg, counter);
                  }
                  counter.counterOne++;
                  counter.counterTwo += value;

                  return event;
                }
            });
          }
        } catch (Exception e) {
          logErrorWithError(LOG_TAG, "addPlaybackMeasurement: Exception: ", e);
        }
      }


    /**
     * Appends the snapshot and test data to the recorder's fourth and fifth buffers.
     * addPlaybackEvent later wraps them into first.
     */
    void enrichNetworkInfo(final EventBuilder snapshotBuffer, final EventBuilder testBuffer)
      {
        try {
          synchronized (events) {
            events.update(new ObjectPool2.ItemFunction<PooledRecorder>() {
              @Override
              public PooledRecorder apply(PooledRecorder event)
                {
                  if (event != null) {
                    logDebug(LOG_TAG, "Adding to event: " + event);
                    if (snapshotBuffer != null)
                      event.fourth.putBuffer(snapshotBuffer);

                    if (testBuffer != null)
                      event.fifth.putBuffer(testBuffer);

                    return event;
                  }
                  return null;
                }
            });
          }
        } catch (Exception e) {
          logErrorWithError(LOG_TAG, "enrichEventNetworkInfo: Exception: ", e);
        }
      }


    public int getBufferingCount()
      {
        return this.bufferingCount;
      }

    public long getStartRealtime()
      {
        return startRealtime;
      }

    /**
     * Shares a fresh UUID as the session id with the session and opens the events list. It then
     * resets the per-session counters and flags. The offset is in minutes, so a +3 h zone gives
     * 10800000 / 60000 = 180. A content URI routes through setHost to start the transport test;
     * without one, the test starts with a null host.
     */
    public void start(String contentUri, String contentId, byte quality, short height, boolean pauseSuspends)
      {
        sessionId = UUID.randomUUID().toString();
        session.sessionKey = sessionId;

        eventBuffer.beginTag(PLAYBACK_EVENTS_LIST);

        this.quality = quality;
        this.height = height;
        this.contentId = contentId;
        errorReported = false;
        lastReportTime = 0;
        pauseSuspendsReports = pauseSuspends;
        sequenceNumber = 0;
        bufferingCount = 0;
        bufferingStartTime = 0;
        bufferPct = null;
        startTimeMillis = System.currentTimeMillis();
        startRealtime = SystemClock.elapsedRealtime();
        timeZoneOffset = (Calendar.getInstance().getTimeZone().getOffset(startTimeMillis)) / 60000;
        bitrate = 0;

        fullBufferReported = false;
        pendingFlag = false;
        seeking = false;

        if (contentUri != null) {
          Uri uri = Uri.parse(contentUri);
          setHost(uri);
        } else {
          TelephonyEventCollector.startTransportTest(null, PingTester.TestMode.PLAYBACK_TEST);
        }
      }


    /**
     * Acts only on a real bitrate change (not -1). A new quality is adopted only while the current
     * one is 0. On a height change, buffered records are flushed under the old height before the
     * height is updated. The new bitrate is then recorded as a buffered periodic event.
     */
    public void onBitrateChange(byte quality, short height, int bitrate, long duration, long pos)
      {
        if (this.enabled && bitrate != -1 && this.bitrate != bitrate) {
          if (this.quality == 0 && quality != 0) {
            this.quality = quality;
          }
          if (height > 0 && this.height != height) {
            if (hasMultipleEntries()) {
              logDebug(LOG_TAG, "onAutoBitrateChange (changed height): newBitrate " + bitrate
                + " bufferPct " + this.bufferPct
                + ", quality = " + this.quality + ", old height = " + this.height + ", new height = " + height
                + ", quality_update = " + quality);
              reportEvent((byte) -7, pos, duration, SystemClock.elapsedRealtime());
            }
            this.height = height;
          }

          this.bitrate = bitrate;
          logDebug(LOG_TAG, "onAutoBitrateChange: newBitrate " + bitrate
            + " bufferPct " + this.bufferPct
            + ", quality = " + this.quality + ", height = " + this.height + ", quality_update = " + quality);
          reportEvent((byte) 7, pos, duration, SystemClock.elapsedRealtime());
        }
      }


    /**
     * Sends code 3 at once, with its duration, only while a buffering period is open, then clears
     * the start time. onPlaybackStart sets bufferingStartTime without setting buffering, so an end
     * after a bare start reports nothing.
     */
    public void onBufferingEnd(long duration, long pos)
      {
        if (enabled && this.bufferingStartTime != 0) {
          logDebug(LOG_TAG, "onBufferingEnd: " + pos + " bufferPct " + this.bufferPct);
          if (buffering) {
            buffering = false;
            this.reportEvent((byte) 3, pos, duration, SystemClock.elapsedRealtime());
            bufferingStartTime = 0;
          }
        }
      }


    /**
     * Opens a buffering period only if none is open. Code 2 is sent alone only when bufferingCount
     * is still 0 here, that is, for the first buffering of the session, because buildPlaybackInfo
     * increments the count afterwards.
     */
    public void onBufferingStart(long duration, long pos)
      {
        if (enabled) {
          bufferPct = null;
          logDebug(LOG_TAG, "onBufferingStart: " + pos + " bufferPct " + this.bufferPct);
          if (!buffering) {
            buffering = true;
            bufferingStartTime = SystemClock.elapsedRealtime();
            this.reportEvent((byte) 2, pos, duration, SystemClock.elapsedRealtime());
          }
        }
      }


    public void onBufferingUpdate(int bufferPercent, long duration, long pos)
      {
        if (this.enabled && this.paused == false) {
          this.bufferPct = bufferPercent;
          long eventTime = SystemClock.elapsedRealtime();
          // Flushes when the interval has passed, e.g. lastReportTime 40000 and now 71000 gives
          // 31000 > 30000. It also flushes on the first 100% reading. fullBufferReported changes
          // only on a flush, so readings below 100 after a full one do not re-arm it until the
          // next timed flush.
          if (this.reportIntervalMs < eventTime - this.lastReportTime || !this.fullBufferReported && 100 == bufferPercent) {
            this.fullBufferReported = (100 == bufferPercent);
            logDebug(LOG_TAG, "onBufferingUpdate: percent " + bufferPercent + "%, pos = " + pos + ", bufferPct " + this.bufferPct + ", seqNum " + this.sequenceNumber
              + " isQualityAdviserSupported " + this.enabled);
            reportEvent((byte) -7, pos, duration, eventTime);
          }
        }
      }


    /**
     * Reports at most once per start, sending code 10 at once with position and duration -1. The
     * two codes are only logged. Resetting lastReportTime makes the next buffering update flush.
     */
    public void onError(int i1, int i2)
      {
        logDebug(LOG_TAG, "onError: " + i1);
        if (enabled) {
          if (!errorReported) {
            errorReported = true;
            reportEvent((byte) 10, -1L, -1L, SystemClock.elapsedRealtime());
            lastReportTime = 0;
          }
        }
      }


    /**
     * Code 7 is only appended to the buffer; it goes out with the next flush.
     */
    public void onHeartbeat(long duration, long pos)
      {
        if (enabled) {
          logDebug(LOG_TAG, "onHeartbeat: position " + pos + ", bufferPct " + this.bufferPct);
          reportEvent((byte) 7, pos, duration, SystemClock.elapsedRealtime());
        }
      }


    /**
     * Same height handling as onBitrateChange, but it runs regardless of enabled and always
     * records a periodic event after the height changes.
     */
    public void onHeightUpdate(short height, long duration, long pos)
      {
        if (height > 0 && this.height != height) {
          logDebug(LOG_TAG, "onHeightUpdate (changed height): bufferPct + " + this.bufferPct
            + ", height = " + this.height
            + ", new height = " + height);

          if (hasMultipleEntries()) {
            reportEvent((byte) -7, pos, duration, SystemClock.elapsedRealtime());
          }
          this.height = height;
          reportEvent((byte) 7, pos, duration, SystemClock.elapsedRealtime());
        }
      }


    /**
     * Code 4 is sent, and analytics paused, only on the transition into pause. Periodic flushes
     * are then either suspended by an unbounded interval or triggered at the next update by
     * resetting lastReportTime.
     */
    public void onPausePlayback(long duration, long pos)
      {
        if (enabled) {
          if (!paused) {
            SdkState.analytics.pause();
            logDebug(LOG_TAG, "onPausePlayback: " + pos
              + " bufferPct = " + this.bufferPct
              + " isQualityAdviserSupported " + this.enabled);
            reportEvent((byte) 4, pos, duration, SystemClock.elapsedRealtime());
          }
          paused = true;
          // suspend periodic reports while paused
          if (pauseSuspendsReports) {reportIntervalMs = Integer.MAX_VALUE;} else {lastReportTime = 0;}
        }
      }


    /**
     * Code 1 is sent at once with position -1 and duration 0. bufferingStartTime is set
     * afterwards, so the stop statistics and the record flag count from playback start until a
     * buffering period clears it.
     */
    public void onPlaybackStart()
      {
        if (enabled) {
          paused = false;
          logDebug(LOG_TAG, "onPlaybackStart: isQualityAdviserSupported = " + enabled);
          SdkState.testListener.onPlaybackStarted();
          reportEvent((byte) 1, -1L, 0, SystemClock.elapsedRealtime());
          bufferingStartTime = SystemClock.elapsedRealtime();
        }
      }


    /**
     * Sends code 9 only when not paused, yet always returns statistics. Buffering time runs from
     * bufferingStartTime to now: a start time of 5000 and a stop at 8000 give 3000, and 0 when
     * nothing is being timed.
     */
    @NonNull
    public PlaybackStats onPlaybackStop(long duration, long pos)
      {
        logDebugFormat(LOG_TAG, "onPlaybackStop: duration %d, position %d, %d bufferPct", duration, pos, this.bufferPct);
        if (enabled && !paused) {
          SdkState.analytics.pause();
          reportEvent((byte) 9, pos, duration, SystemClock.elapsedRealtime());
          lastReportTime = 0;
          SdkState.testListener.onPlaybackStopped();
        }

        long bufferingDuration = bufferingStartTime > 0 ? SystemClock.elapsedRealtime() - bufferingStartTime : 0;
        return new PlaybackStats(bufferingCount, bufferingDuration, startRealtime);
      }


    /**
     * Code 5 is recorded only when resuming from this tracker's own pause. Analytics also resumes
     * when the caller reports a previous pause. Paused is cleared and the 30000 ms interval
     * restored even when disabled.
     */
    public void onResumePlayback(long duration, long pos, boolean isPreviouslyPaused)
      {
        if (enabled) {
          if (paused) {
            logDebug(LOG_TAG, "onResumePlayback: " + pos + " bufferPct " + this.bufferPct);
            reportEvent((byte) 5, pos, duration, SystemClock.elapsedRealtime());
            SdkState.analytics.resume();
          } else if (isPreviouslyPaused) {
            SdkState.analytics.resume();
          }
        }

        paused = false;
        reportIntervalMs = 30000;
      }


    /**
     * Closes an open buffering period with code 3, records the old position and then the seek
     * target (offset truncated, so 12345.9 becomes 12345), and reopens buffering at the target.
     * seeking is set whenever bufferingStartTime was nonzero, so a seek right after
     * onPlaybackStart also starts a buffering period.
     */
    public void onSeek(float offset, long duration, long position)
      {
        logDebug(LOG_TAG, "onSeek: offset " + offset + " bufferPct " + this.bufferPct + ", duration " + duration + ", position " + position + ", host " + this.host);
        if (enabled) {
          if (this.bufferingStartTime != 0) {
            logDebug(LOG_TAG, "onBufferingEnd (in Seek): " + position + " bufferPct " + this.bufferPct);
            if (buffering) {
              buffering = false;
              this.reportEvent((byte) 3, position, duration, SystemClock.elapsedRealtime());
              bufferingStartTime = 0;
            }
            seeking = true;
          }

          reportEvent((byte) 7, position, duration, SystemClock.elapsedRealtime());

          this.bufferPct = null;

          long seekPosition = (long) offset;
          reportEvent((byte) 6, seekPosition, duration, SystemClock.elapsedRealtime());

          if (seeking) {
            logDebug(LOG_TAG, "onBufferingStart (after Seek): " + seekPosition + " bufferPct " + this.bufferPct);
            if (!buffering) {
              bufferingStartTime = SystemClock.elapsedRealtime();
              buffering = true;
              this.reportEvent((byte) 2, seekPosition, duration, bufferingStartTime);
            }
            seeking = false;
          }
        }
      }


    /**
     * Codes 1, 3, 4, 8, 9 and 10 flush at once together with everything buffered, and code 2 does
     * so only for the first buffering. -7 flushes as code 7, and all other codes, such as 5, 6 and
     * 7, are only appended and wait for the next flush.
     */
    public void reportEvent(byte event, long pos, long duration, long eventTime)
      {
        // before start, events are only buffered as periodic updates
        if (sessionId == null) {
          event = 7;
        }

        // a forced update is sent at once as a periodic update
        if (event == -7) {
          sendEvent((byte) 7, pos, duration, eventTime);
          return;
        }

        boolean sendSingle;
        switch (event) {
          case 1:
          case 3:
          case 4:
          case 8:
          case 9:
          case 10:
            sendSingle = true;
            break;
          case 2:
            sendSingle = (0 == this.bufferingCount);
            break;
          default:
            sendSingle = false;
            break;
        }

        if (sendSingle) {
          sendEvent(event, pos, duration, eventTime);
        } else {
          // Same lock as sendEvent, so an append cannot fall between copying the list and
          // reopening it.
          synchronized (eventBuffer) {
            buildPlaybackInfo(eventBuffer, event, eventTime, pos);
          }
        }
      }


    /**
     * A null URI clears the host, and an unchanged host returns early without a new test. If
     * reading the host throws, the old host is kept. Every path except the early return ends by
     * starting a transport test with the current host.
     */
    public void setHost(Uri uri)
      {
        if (uri == null) {
          this.host = null;
        } else {
          try {
            String nhost = uri.getHost();
            logDebug(LOG_TAG, "setHost: " + nhost);
            if (this.host != null && this.host.equals(nhost)) {
              logDebug(LOG_TAG, "oldHost: " + this.host);
              return;
            }
            this.host = nhost;
          } catch (Exception any) {
            logDebug(LOG_TAG, "attempt to assign to host == null");
          }
        }
        TelephonyEventCollector.startTransportTest(this.host, PingTester.TestMode.PLAYBACK_TEST);
      }

  }
