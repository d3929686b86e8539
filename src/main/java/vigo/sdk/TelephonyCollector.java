/*
 * Collects radio, Wi-Fi, battery and location state into binary CallRequest buffers and turns it
 * into report query strings for three kinds of measurement session: api, call and playback. The
 * cell-location, service-state and data-connection callbacks and onNetworkUpdate take a network
 * snapshot through fillNetworkInfo and use it to close the open event of each enabled kind and
 * open a new one. Measurement methods add request counters, transport deltas and signal snapshots
 * to whichever event is open. appendApiParams, appendCallParams and appendPlaybackParams drain the
 * queued events into a timeline, put client, network and session sections before it, and encode
 * the whole buffer as Base64 in one query parameter. Api work runs only between start3 and stop,
 * playback only after enablePlayback, and call work only while callSessions is non-empty.
 */
package vigo.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velvinex.domain.CallRequest;
import service.MediaType;
import com.velvinex.domain.Logger;
import com.velvinex.domain.Request;
import com.velvinex.domain.UiLogger;
import com.velvinex.transporttest.DnsResultListener;
import com.velvinex.transporttest.TransportTestConfigRepository;

import service.CdnSettings;

import is.Interval;
import is.IntervalTracker;
import is.PlaybackCounter;
import is.Settings2;
import is.TransportFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import vigo.sdk.listeners.VigoConnectivityReceiver;

import org.json.JSONException;

import app.transport.test.DnsRecordType;

import vigo.sdk.configs.SdkConfig;
import vigo.sdk.transporttest.ConnectionUtils;
import vigo.sdk.transporttest.TestConfigState;
import vigo.sdk.transporttest.TransportTestExecutor;
import vigo.sdk.transporttest.TransportTestLauncher;
import vigo.sdk.transporttest.TriggersManager;

/**
 * Telephony Collector is main class for any cell /location checkups.
 */
public class TelephonyCollector extends PhoneStateListener implements DnsResultListener {

    /**
     * When true, start3 runs a transport test only if one is requested or the app is in the
     * background, and error or success measurements start no per-host bandwidth tests.
     */
    public static boolean skipTransportTests = false;
    /**
     * Process-wide sequence shared by api, call and playback events. Every event opened by any
     * create or drain method takes the next value, so numbers are unique across the three kinds
     * but not contiguous within one kind.
     */
    private final static AtomicInteger eventCounter = new AtomicInteger(0);
    /**
     * Lookup table for bytesToHex: index 0 to 15 gives the lowercase hex digit for one nibble.
     */
    private final static char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    /**
     * Pair read by getTimeOffset. first is a millisecond offset and second is an elapsedRealtime
     * anchor; an anchor of 0 or -1 means first is returned unchanged. getTimeOffset reads both
     * members while holding this object's monitor.
     */
    public final static PlaybackCounter<Integer, Long> elapsedOffset = new PlaybackCounter<Integer, Long>(0, 0L);
    public volatile static int sessionCounter = 0;


    /**
     * Stays null when the constructor receives a null context. Many methods use it without a
     * check, so they expect the collector to be built with a real context.
     */
    Context context;
    /**
     * Holds the one connectivity receiver registered by startBackgroundTasks. getAndSet swaps it
     * atomically, so a replaced or stopped receiver is handed to unregisterReceiver by exactly one
     * caller.
     */
    private volatile AtomicReference<VigoConnectivityReceiver> connectivityReceiver = new AtomicReference<VigoConnectivityReceiver>(null);

    /**
     * Used only by buildClientInfo, to compute the granted-permissions mask written into the
     * client object.
     */
    private final PermissionChecker pendingSamples = new PermissionChecker();
    final CellInfoExtractor cellEncoder = new CellInfoExtractor();
    /**
     * Carrier aggregation flag written into every network snapshot. It is -1 until
     * onServiceStateChanged runs. After that it holds the value read from the service state, or 1
     * or 0 derived from the bandwidth count when that read gives -1.
     */
    private byte carrierAggregationFlag = -1;
    /**
     * Copy of the latest cell bandwidth list from onServiceStateChanged. While null,
     * fillNetworkInfo writes a reset bandwidth object instead of a list.
     */
    private int carrierBandwidths[] = null;
    private String svcId;
    private String callSvcId;
    Map<String, String> extraParams;

    /**
     * Custom fields given to start3, written as a tag-10 object at the start of every api report.
     */
    private Map<String, String> apiCustomFields;
    private Map<String, String> callCustomFields;

    /**
     * Set by start3 and cleared by stop. Every api event method returns early while it is false.
     * It is volatile so telephony callbacks and worker threads see changes without taking a lock.
     */
    private volatile boolean apiEnabled;
    /**
     * Set by enablePlayback; no shown code clears it again.
     */
    private volatile boolean playbackEnabled;

    /**
     * Stays null when the constructor skips the telephony listener. fillNetworkInfo and
     * addCellInfo then write placeholder or empty sections in place of telephony data.
     */
    TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private LocationManager locationManager;

    /**
     * Lock for createPlaybackEvent, so two snapshots never hand playback events to the session
     * trackers at the same time.
     */
    public final Object playbackLock = new Object();
    /**
     * Single worker thread, so the cell-info and Wi-Fi scan tasks scheduled by
     * startBackgroundTasks never run at the same time as each other.
     */
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Source of the registered and neighbour cell list that addCellInfo uses when the caller
     * passes no list of its own.
     */
    public CellInfoGrouper sessionState = new CellInfoGrouper();
    /**
     * Call sessions keyed by session id. While the map is empty, every call event method returns
     * early.
     */
    private final ConcurrentHashMap<String, SessionEventPayload> callSessions = new ConcurrentHashMap<String, SessionEventPayload>();
    /**
     * Queue of call events shared by all call sessions. Each access synchronizes on the pool
     * itself.
     */
    private final ObjectPool2<PoolableItem> callEvents = new ObjectPool2<PoolableItem>();

    /**
     * Collects transfer intervals from successful api requests. getElapsedTime reads its total,
     * and start3 resets it through startTimeSource.
     */
    private final IntervalTracker timeSource = new IntervalTracker();
    /**
     * Empty until start3 assigns a random UUID. appendApiParams leaves out the sid parameter while
     * it is empty.
     */
    private volatile String sessionId = "";
    /**
     * Session header built by start3. appendApiParams appends it to each api report while holding
     * this object's monitor.
     */
    private final CallRequest sessionBuffer = new CallRequest();
    /**
     * Queue of api events; measurements go to the currently open one. Every access synchronizes on
     * this pool.
     */
    private final ObjectPool2<EventBuffer> apiEvents = new ObjectPool2<EventBuffer>();
    /**
     * Hosts that already started a bandwidth test in this api session. HashSet.add returns false
     * for a repeat, so each host is tested once until stop clears the set.
     */
    HashSet<String> testedHosts = new HashSet<String>();
    /**
     * Sequence number written into each api report's event header. It is incremented under the
     * sessionBuffer lock.
     */
    private int apiEventSequence = 0;
    /**
     * elapsedRealtime of the last signal update that passed the 10 ms filter in
     * onSignalStrengthsChanged.
     */
    long lastSignalTime = 0;

    /**
     * builds TelephonyCollector instance, initializes all needed fields
     *
     * @param c application context
     */
    public TelephonyCollector(Context c, boolean skipTelephonyListener) {

        // Outside an incoming binder call, getCallingUid returns this process's own uid. The event
        // builders pass it to TrafficStats.getUidRxBytes. It is stored before the null check, so
        // it is set even when the context is null.
        VigoConfig.counter = Binder.getCallingUid();
        if (c == null) return;
        this.context = c;

        // A collector built this way keeps no system managers. Its telephony, location and
        // connectivity fields stay null, and the snapshot methods write placeholder sections for
        // them.
        if (skipTelephonyListener) {
            return;
        }

        telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            if (telephonyManager != null) {
                // Without coarse or fine location, no cell-location or signal-strength callbacks
                // are requested. Only service-state and data-connection callbacks are requested,
                // plus display-info callbacks where the next check allows them.
                if (ContextCompat.checkSelfPermission(
                        c,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(
                        c,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Display-info callbacks are requested on Android 11 only when
                    // READ_PHONE_STATE is granted, and always on Android 12 and later. Earlier
                    // releases never request them.
                    if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.R
                            && ContextCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Logger.debug("Telemetry", "Subscription on telecom callbacks var 3");
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                    } else {
                        Logger.debug("Telemetry", "Subscription on telecom callbacks var 4");
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
                    }
                } else {
                    if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.R
                            && ContextCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Logger.debug("Telemetry", "Subscription on telecom callbacks var 1");
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                    } else {
                        Logger.debug("Telemetry", "Subscription on telecom callbacks var 2");
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts each byte to two lowercase hex digits, high nibble first. The masks make negative
     * bytes work: for -1 (0xff), curr & 0xf0 is 0xf0, shifting gives 15, so the pair is "ff". For
     * 0x3c the pair is "3c". An empty array gives an empty string.
     */
    @NonNull
    private static String bytesToHex(@NonNull byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte curr : bytes) {
            hex.append(hexDigits[(curr & 0xf0) >> 4]);
            hex.append(hexDigits[curr & 0x0f]);
        }
        return hex.toString();
    }

    public void onIdle() {
    }

    /**
     * Closes the open api event and opens a new one seeded with the snapshot bb. The update
     * callback finishes the open event: its locations get the tracker total and the close offset,
     * and its timeline gets sessions and metrics, each wrapped in an object, followed by the
     * signals. The new event's locations start with the open offset, total and per-uid received
     * bytes and the next shared sequence number. Its events, sessions and metrics buffers start
     * empty for later measurements.
     */
    private void createApiEvent(final CallRequest bb, final long timeOffset) {
        if (!apiEnabled) {
            return;
        }
        try {
            // Closing and opening happen under one lock, and every api measurement method takes
            // the same lock, so no measurement can land between the two steps.
            synchronized (apiEvents) {
                apiEvents.update(new ObjectPool2.ItemFunction<EventBuffer>() {
                    @Override
                    public EventBuffer apply(EventBuffer eventBuffer) {
                        if (eventBuffer != null) {
                            // Update section buffer
                            eventBuffer.locations.putInt(getElapsedTime()); // Add Api timestamp
                            eventBuffer.locations.putInt((int) timeOffset); // Add current timestamp (offset)

                            // Temporary wrappers, so sessions and metrics each go into the
                            // timeline as a separate object.
                            CallRequest timeline1 = CallRequest.obtain().startObject((short) 0);
                            CallRequest timeline2 = CallRequest.obtain().startObject((short) 0);
                            timeline1.append(eventBuffer.sessions);
                            Logger.verbose("cell loc registeredMeasurements" + eventBuffer.sessions.toString());
                            timeline2.append(eventBuffer.metrics);
                            timeline1.endObject(); // sessions
                            timeline2.endObject(); // metrics
                            eventBuffer.timeline.append(timeline1);
                            eventBuffer.timeline.append(timeline2);
                            eventBuffer.timeline.append(eventBuffer.events); // signals

                            Logger.debug("Telemetry", "Close Api event with timeOffset: " + timeOffset + " " + eventBuffer);
                            return eventBuffer;
                        }
                        return null;
                    }
                });

                EventBuffer newItem = EventBuffer.obtain();
                newItem.timeline = CallRequest.obtain();
                newItem.timeline.append(bb);
                newItem.locations = CallRequest.obtain();
                // The close step later adds two more ints. A finished locations buffer therefore
                // holds int, long, long, int, int, int in that order.
                newItem.locations.putInt((int) timeOffset); // Add current datatime
                newItem.locations.putLong(TrafficStats.getTotalRxBytes());
                newItem.locations.putLong(TrafficStats.getUidRxBytes(VigoConfig.counter));
                newItem.locations.putInt(eventCounter.incrementAndGet());
                newItem.events = CallRequest.obtain().startObject((short) 0);
                newItem.sessions = CallRequest.obtain();
                newItem.metrics = CallRequest.obtain();

                Logger.debug("Telemetry", "Create Api event with timeOffset: " + timeOffset + " " + newItem);
                apiEvents.offer(newItem);
            }
        } catch (Exception e) {
            Logger.error("Telemetry", "Exception: ", e);
        }
    }

    /**
     * Uses the same close-then-open scheme as createApiEvent, for call events. Closing wraps
     * sizeField and flagField in objects and appends them, followed by durationField, to
     * startField. The new event's endField gets the open offset, the total and per-uid received
     * bytes and the next shared sequence number.
     */
    private void createCallEvent(final CallRequest bb, final long timeOffset) {
        if (this.hasCallSessions() == false) {
            return;
        }
        try {
            // Перед тем как добавить новый event надо закрыть старый
            synchronized (callEvents) {
                callEvents.update(new ObjectPool2.ItemFunction<PoolableItem>() {
                    @Override
                    public PoolableItem apply(PoolableItem item) {
                        if (item != null) {

                            CallRequest size = CallRequest.obtain().startObject((short) 0);
                            CallRequest flag = CallRequest.obtain().startObject((short) 0);
                            size.append(item.sizeField);
                            flag.append(item.flagField);
                            size.endObject(); // sizeField
                            flag.endObject(); // flagField
                            item.startField.append(size);
                            item.startField.append(flag);
                            item.startField.append(item.durationField); // add event

                            Logger.debug("Telemetry", "Close Call Event " + item);
                            return item;
                        }
                        return null;
                    }
                });

                // A failure while building the new call event is swallowed. The previous event
                // then stays closed and no new one is queued.
                try {
                    PoolableItem newItem = PoolableItem.obtain();
                    newItem.startField = CallRequest.obtain();
                    newItem.startField.append(bb);
                    newItem.endField = CallRequest.obtain();
                    newItem.endField.putInt((int) timeOffset); // Add current datatime
                    newItem.endField.putLong(TrafficStats.getTotalRxBytes());
                    newItem.endField.putLong(TrafficStats.getUidRxBytes(VigoConfig.counter));
                    newItem.endField.putInt(eventCounter.incrementAndGet());
                    newItem.durationField = CallRequest.obtain().startObject((short) 0);
                    newItem.sizeField = CallRequest.obtain();
                    newItem.flagField = CallRequest.obtain();

                    Logger.debug("Telemetry", "Create Call event with timeOffset: " + timeOffset + " " + newItem);
                    callEvents.offer(newItem);
                } catch (Exception e) {

                }


            }
        } catch (Exception e) {
            Logger.warn("Telemetry", "createCallEvent: ", e);
        }

    }

    /**
     * Playback events are not queued here. Each new event is handed to every session tracker
     * present, and the trackers keep their own queues. secondSink gets the open offset, both
     * received-byte counters, the shared sequence number and then getTimeOffset, so it holds int,
     * long, long, int, int.
     */
    private void createPlaybackEvent(final CallRequest bb, final long timeOffset) {
        if (this.playbackEnabled == false) {
            return;
        }

        synchronized (playbackLock) {
            try {
                Logger.debug("Telemetry", "Create Playback event with timeOffset: " + timeOffset);
                PooledSession newItem = PooledSession.obtain();
                newItem.firstSink = CallRequest.obtain();
                newItem.firstSink.append(bb);
                newItem.secondSink = CallRequest.obtain();
                newItem.secondSink.putInt((int) timeOffset)
                        .putLong(TrafficStats.getTotalRxBytes())
                        .putLong(TrafficStats.getUidRxBytes(VigoConfig.counter))
                        .putInt(eventCounter.incrementAndGet());
                newItem.thirdSink = CallRequest.obtain().startObject((short) 0);
                newItem.fourthSink = CallRequest.obtain();
                newItem.fifthSink = CallRequest.obtain();

                newItem.secondSink.putInt(getTimeOffset());
                // Sessions are visited through keyAt(i). Entries that are null or have no tracker
                // are skipped.
                for (int i = 0; i < VigoConfig.sessions.size(); i++) {
                    VigoSession session = VigoConfig.sessions.get(VigoConfig.sessions.keyAt(i));
                    if (session != null) {
                        if (session.getTracker() != null) {
                            session.getTracker().addPlaybackEvent(newItem);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warn("Telemetry", "createPlaybackEvent: ", e);
            }
        }

    }

    /**
     * Forwards the registered-cell and neighbour-cell buffers built by addCellInfo to each session
     * tracker. A failure is logged and ends the loop for the remaining sessions.
     */
    private void enrichPlaybackEvent(CallRequest registered, CallRequest inactive) {
        if (this.playbackEnabled == false) {
            return;
        }
        try {
            for (int i = 0; i < VigoConfig.sessions.size(); i++) {
                VigoSession session = VigoConfig.sessions.get(VigoConfig.sessions.keyAt(i));
                if (session != null) {
                    if (session.getTracker() != null) {
                        Logger.debug("Telemetry", "Enrichment for Playback number: " + i);
                        session.getTracker().enrichNetworkInfo(registered, inactive);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("Telemetry", "enrichPlaybackEvent: ", e);
        }
    }


    /**
     * Writes a status byte and two ints (level and scale) read from the sticky battery intent;
     * registerReceiver with a null receiver only returns that intent. Every failure path writes
     * -1, -1, -1, so the section always has the same size. Example: discharging at level 12 of
     * scale 100 gives 0.12, which is not above 0.15, so the status is 3. Level 80 gives 2, and
     * charging or full gives 1 whatever the level.
     */
    private static void addBatteryInfo(Context context, CallRequest bb) {
        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent == null) {
                bb.putByte((byte) -1).putInt(-1).putInt(-1);
                return;
            }
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (status == -1 || level == -1 || scale == -1) {
                bb.putByte((byte) -1).putInt(-1).putInt(-1);
                return;
            }

            // 1 - charging, 2 - above 15%, 3 - 15% or less, 0 - unknown level
            int globalStatus;
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                globalStatus = 1;
            } else if (level > 0 && scale > 0) {
                if ((float) level / (float) scale > 0.15f) {
                    globalStatus = 2;
                } else {
                    globalStatus = 3;
                }
            } else {
                globalStatus = 0;
            }
            bb.putByte((byte) globalStatus).putInt(level).putInt(scale);
        } catch (Exception e) {
            bb.putByte((byte) -1).putInt(-1).putInt(-1);
        }
    }


    /**
     * Numeric provider codes written into each location record. addLocationInfo writes only GNSS,
     * network and passive fixes; a fused fix is logged but not written.
     */
    private enum LocationProvider {
        UNKNOWN_PROVIDER(0),
        GNSS_PROVIDER(1),
        NETWORK_PROVIDER(2),
        PASSIVE_PROVIDER(3);

        final int rawValue;

        LocationProvider(int rawValue) {
            this.rawValue = rawValue;
        }
    }

    /**
     * Appends one section: an availability byte followed by an object of up to three last-known
     * location records. The byte is 3 when GPS is enabled, 2 when only network or passive is, 1
     * when none is, and 0 without a location manager or permission. After an exception the byte is
     * -1, and the finally block still closes and appends the location object.
     */
    private void addLocationInfo(Context mContext, CallRequest bb) {
        CallRequest builder = CallRequest.obtain();
        builder.clear();
        CallRequest location = CallRequest.obtain().startObject((short) 0);
        try {
            if (locationManager == null) {
                builder.putByte((byte) 0);
                location.endObject(); // empty gps
                builder.append(location);

                location.release();
                bb.append(builder);
                builder.release();
                return;
            }

            if ((mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                    (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                builder.putByte((byte) 0);
                location.endObject(); // empty gps
                builder.append(location);

                location.release();
                bb.append(builder);
                builder.release();
                return;
            }

            boolean gps_en = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!gps_en) {
                boolean net_en = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
                if (!net_en) {
                    builder.putByte((byte) 1);
                } else {
                    builder.putByte((byte) 2);
                }
            } else {
                builder.putByte((byte) 3);
            }

            // Only last-known fixes are read and no updates are requested, so a fix can be old.
            // addLocation writes its age in milliseconds.
            Location gnssLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gnssLocation != null) {
                Logger.verbose(
                        "gnssLoc lng: " + gnssLocation.getLongitude() +
                                " lat:    " + gnssLocation.getLatitude() +
                                " time: " + (int) ((SystemClock.elapsedRealtimeNanos() - gnssLocation.getElapsedRealtimeNanos()) / 1000000L));
                UiLogger.INSTANCE.addRecord("LOCATION", "gnssLoc lng: " + gnssLocation.getLongitude() +
                        " lat:    " + gnssLocation.getLatitude() +
                        " time: " + (int) ((SystemClock.elapsedRealtimeNanos() - gnssLocation.getElapsedRealtimeNanos()) / 1000000L), false);
            }

            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (networkLocation != null) {
                Logger.verbose(
                        "networkLoc lng: " + networkLocation.getLongitude() +
                                " lat:    " + networkLocation.getLatitude() +
                                " time: " + (int) ((SystemClock.elapsedRealtimeNanos() - networkLocation.getElapsedRealtimeNanos()) / 1000000L));
                UiLogger.INSTANCE.addRecord("LOCATION", "networkLoc lng: " + networkLocation.getLongitude() +
                        " lat:    " + networkLocation.getLatitude() +
                        " time: " + (int) ((SystemClock.elapsedRealtimeNanos() - networkLocation.getElapsedRealtimeNanos()) / 1000000L), false);
            }

            Location passiveLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (passiveLocation != null) {
                Logger.verbose(
                        "passiveLoc lng: " + passiveLocation.getLongitude() +
                                " lat:    " + passiveLocation.getLatitude() +
                                " time: " + (int) ((SystemClock.elapsedRealtimeNanos() - passiveLocation.getElapsedRealtimeNanos()) / 1000000L));
                UiLogger.INSTANCE.addRecord("LOCATION", "passiveLoc lng: " + passiveLocation.getLongitude() +
                        " lat:    " + passiveLocation.getLatitude() +
                        " time: " + (int) ((SystemClock.elapsedRealtimeNanos() - passiveLocation.getElapsedRealtimeNanos()) / 1000000L), false);
            }

            // FUSED_PROVIDER exists from Android 12, so the fused fix is read only there, and only
            // for logging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Location fuseLocation = locationManager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
                if (fuseLocation != null) {
                    Logger.verbose(
                            "fuseLoc lng: " + fuseLocation.getLongitude() +
                                    " lat:    " + fuseLocation.getLatitude() +
                                    " time: " + (int) ((SystemClock.elapsedRealtimeNanos() - fuseLocation.getElapsedRealtimeNanos()) / 1000000L));
                    UiLogger.INSTANCE.addRecord("LOCATION", "fuseLoc lng: " + fuseLocation.getLongitude() +
                            " lat:    " + fuseLocation.getLatitude() +
                            " time: " + (int) ((SystemClock.elapsedRealtimeNanos() - fuseLocation.getElapsedRealtimeNanos()) / 1000000L), false);
                }
            }
            Logger.verbose("Locations: gnss: " + gnssLocation + "\n network: " + networkLocation + "\n passive: " + passiveLocation);

            // A null fix adds nothing, so the object holds zero to three records in the fixed
            // order GNSS, network, passive.
            addLocation(gnssLocation, location, LocationProvider.GNSS_PROVIDER);
            addLocation(networkLocation, location, LocationProvider.NETWORK_PROVIDER);
            addLocation(passiveLocation, location, LocationProvider.PASSIVE_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("GNSS error", e);
            builder.clear();
            builder.putByte((byte) -1);
        } finally {
            location.endObject();
            builder.append(location);
            location.release();
            bb.append(builder);
            builder.release();
        }
    }

    /**
     * Writes one object with an entry for each NetworkRegistrationInfo of the current service
     * state: registered, roaming and searching flags, domain, transport type, access technology,
     * then the cell identity encoded by cellEncoder. A missing identity, or one that is not GSM,
     * WCDMA, LTE or NR, is written as a single 0 byte. The list is read only on Android 11 and
     * later with READ_PHONE_STATE and a location permission; otherwise the object is written
     * empty.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    private void addNetworkRegistrationInfo(Context mContext, CallRequest bb) {
        CallRequest networkRegistrations = CallRequest.obtain().startObject((short) 0);
        CallRequest networkRegistration = CallRequest.obtain();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    ((mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                            (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) &&
                    (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {

                ServiceState serviceState = telephonyManager != null ? telephonyManager.getServiceState() : null;
                if (serviceState != null) {
                    List<NetworkRegistrationInfo> networkRegistrationInfos = serviceState.getNetworkRegistrationInfoList();
                    if (networkRegistrationInfos != null) {
                        for (NetworkRegistrationInfo networkRegistrationInfo : networkRegistrationInfos) {
                            Logger.debug("Telemetry", "NetworkRegistrationInfo: " + networkRegistrationInfo.toString());

                            // One scratch buffer is cleared and reused for each entry, then copied
                            // into the outer object.
                            networkRegistration.clear();
                            networkRegistration
                                    .putByte(networkRegistrationInfo.isRegistered() ? (byte) 1 : (byte) 0)
                                    .putByte(networkRegistrationInfo.isRoaming() ? (byte) 1 : (byte) 0)
                                    .putByte(networkRegistrationInfo.isSearching() ? (byte) 1 : (byte) 0)
                                    .putByte((byte) networkRegistrationInfo.getDomain())
                                    .putByte((byte) networkRegistrationInfo.getTransportType())
                                    .putShort((short) networkRegistrationInfo.getAccessNetworkTechnology());
                            if (networkRegistrationInfo.getCellIdentity() == null) {
                                networkRegistration.putByte((byte) 0);
                            } else {
                                CellIdentity cellInfo = networkRegistrationInfo.getCellIdentity();
                                if (cellInfo instanceof CellIdentityGsm) {
                                    cellEncoder.writeGsmCellId(networkRegistration, (CellIdentityGsm) cellInfo);
                                } else if (cellInfo instanceof CellIdentityWcdma) {
                                    cellEncoder.writeWcdmaCellId(networkRegistration, (CellIdentityWcdma) cellInfo);
                                } else if (cellInfo instanceof CellIdentityLte) {
                                    cellEncoder.writeLteCellId(networkRegistration, (CellIdentityLte) cellInfo);
                                } else if (cellInfo instanceof CellIdentityNr) {
                                    cellEncoder.writeNrCellId(networkRegistration, (CellIdentityNr) cellInfo);
                                } else {
                                    networkRegistration.putByte((byte) 0);
                                }
                            }
                            networkRegistrations.append(networkRegistration).endObject();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            networkRegistration.release();
            networkRegistrations.reset();
        } finally {
            networkRegistrations.endObject();
            bb.append(networkRegistrations);
            networkRegistrations.release();
        }
    }


    /**
     * Writes one access-point record: 2 for the connected point and 1 for others, the level
     * limited to the short range, the string given as ssid (collectWifiInfo passes the colon-free
     * BSSID), frequency, both center frequencies, channel width, Wi-Fi standard and two -1
     * placeholders. It then closes the record. A null buffer or scan result writes nothing.
     */
    private void addWifiInfo(CallRequest networkInfoParts, String ssid, ScanResult srcScanResult, Boolean previous) {

        if (networkInfoParts == null || srcScanResult == null) {
            return;
        }
        CallRequest wifiInfoBuffer = networkInfoParts.putByte(previous ? (byte) 2 : (byte) 1);
        wifiInfoBuffer.putShort((srcScanResult.level <= Short.MAX_VALUE && srcScanResult.level >= Short.MIN_VALUE) ? (short) srcScanResult.level : Short.MAX_VALUE)
                .putString(ssid)
                .putInt(srcScanResult.frequency);

        // The standard stays -1 before Android 11. From 11 on, hasNonNullResult checks
        // reflectively that getWifiStandard is declared on the runtime class and returns non-null;
        // if it does not, -128 is written.
        byte standart = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (hasNonNullResult(srcScanResult, "getWifiStandard")) {
                standart = (byte) srcScanResult.getWifiStandard();
            } else {
                standart = -128;
            }
        }

        networkInfoParts
                .putInt(srcScanResult.centerFreq0)
                .putInt(srcScanResult.centerFreq1)
                .putByte((byte) srcScanResult.channelWidth)
                .putByte(standart)
                .putInt(-1)
                .putInt(-1)
                .endObject(); // wifi

        Logger.debug("Telemetry", "WiFi: active: " + previous + " level " + srcScanResult.level + " bssid " + ssid + " frequency " + srcScanResult.frequency +
                " centerFreq0 " + srcScanResult.centerFreq0 + " centerFreq1 " + srcScanResult.centerFreq1 + " channelWidth " + srcScanResult.channelWidth + " wifiStandard " + standart);
    }

    /**
     * Returns null for an id that is not in callSessions.
     */
    private SessionEventPayload findCallSession(String id) {
        return callSessions.get(id);
    }

    /**
     * Appends in order: the legacy cell-location triple, an object of registered cells, an object
     * of neighbour cells and an object of unregistered cells from getAllCellInfo. While encoding,
     * the registered and neighbour records and their signal lists are also copied into two side
     * buffers, which go to the api, playback and call enrich methods. If the main block fails, the
     * buffer is rewound to its entry position, which drops the whole partial cell section.
     */
    private CallRequest addCellInfo(CellLocation location, List<RegisteredCellHolder> preCachedCells, CallRequest networkInfoParts, long timeOffset) {
        // Runs before sessionState.getCells is read below, with the same snapshot time.
        refreshTimeOffset(timeOffset);
        int initialPosition = networkInfoParts.position();

        try {
            CallRequest cell = CallRequest.obtain();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gloc = (GsmCellLocation) location;
                // The LAC must fit in 16 bits. Any value with higher bits set, including negative
                // unknown markers, becomes -1. Example: 6699 is written as is and 70000 becomes
                // -1. 40000 fits in 16 bits but reads back from the short as -25536.
                short gLac = (gloc.getLac() & ~0xffff) != 0 ? (short) -1 : (short) gloc.getLac();
                cell
                        .putShort(gLac)
                        .putInt(gloc.getCid())
                        .putShort((gloc.getPsc() <= Short.MAX_VALUE && gloc.getPsc() >= Short.MIN_VALUE) ?
                                (short) gloc.getPsc() : (short) -1);
                Logger.verbose("cellLoc lac: " + gloc.getLac() + " cell: " + gloc.getCid());
                UiLogger.INSTANCE.addRecord("SEND CELL LOCATION", "cellLoc lac: " + gloc.getLac() + " cell: " + gloc.getCid(), false);

            } else {
                // A null or non-GSM location writes the same three fields filled with -1, so the
                // following offsets do not shift.
                cell
                        .putShort((short) -1)
                        .putInt(-1)
                        .putShort((short) -1); // cell loc
            }
            Logger.debug("Telemetry", "getCell " + cell.toString());
            networkInfoParts.append(cell); //cell
            cell.release();

            // A list passed by the caller, as onNetworkUpdate does, is used instead of the cached
            // one.
            List<RegisteredCellHolder> cells = (preCachedCells == null) ? sessionState.getCells() : preCachedCells;

            Logger.debug("Telemetry", "Amount of registered cells: " + cells.size());

            CallRequest cellInfoAttached = CallRequest.obtain().startObject((short) 0);
            CallRequest cellsInfoNeighbours = CallRequest.obtain().startObject((short) 0);

            CallRequest buffered = CallRequest.obtain();
            CallRequest attachedCellsInfoBuffered = CallRequest.obtain();
            CallRequest cellBuffered = CallRequest.obtain();
            for (RegisteredCellHolder registeredCell : cells) {
                // Each cell's signal list is copied once into a side buffer and then released
                // here, so this method owns the signal lists of the cells it encodes.
                if (registeredCell.isActive) {
                    UiLogger.INSTANCE.addRecord("SEND CELL INFO LOCATION", "cellInfoLoc lac: " + registeredCell.lac + " cell: " + registeredCell.cellId, false);
                    cellEncoder.fillRegisteredCellInfo(cellBuffered, registeredCell);

                    cellInfoAttached.append(cellBuffered);
                    buffered.append(cellBuffered);
                    buffered.append(registeredCell.signalList);
                    registeredCell.signalList.release();
                    cellInfoAttached.putShort((short) 0); // extra
                    // cellBuffered is reset after each copy, so the next cell starts from an empty
                    // scratch buffer.
                    cellBuffered.reset();
                } else {
                    cellEncoder.fillRegisteredCellInfo(cellBuffered, registeredCell);
                    cellsInfoNeighbours.append(cellBuffered);
                    attachedCellsInfoBuffered.append(cellBuffered);
                    attachedCellsInfoBuffered.append(registeredCell.signalList);
                    registeredCell.signalList.release();
                    cellsInfoNeighbours.putShort((short) 0); // extra
                    cellBuffered.reset();
                }
            }

            cellInfoAttached.endObject(); // cell info registered
            cellsInfoNeighbours.endObject(); // cell info neighbour

            // Enrichment runs inside the snapshot, before callers use the snapshot to close and
            // reopen events. These cell buffers therefore land in the events about to be closed,
            // not in the new ones.
            enrichApiEvent(buffered, attachedCellsInfoBuffered);
            enrichPlaybackEvent(buffered, attachedCellsInfoBuffered);
            enrichCallEvent(buffered, attachedCellsInfoBuffered);

            networkInfoParts.append(cellInfoAttached);
            networkInfoParts.append(cellsInfoNeighbours);

            cellInfoAttached.release();
            cellsInfoNeighbours.release();

            buffered.release();
            attachedCellsInfoBuffered.release();
            cellBuffered.release();

            CallRequest neighbours = CallRequest.obtain();
            try {
                neighbours.startObject((short) 0);
                try {
                    // unregistered cells, only while the app is in foreground
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        // getAllCellInfo is read only with coarse location before Android 11, or
                        // fine location from 11 on; otherwise the unregistered-cell object stays
                        // empty.
                        List<CellInfo> cellInfos = telephonyManager != null ? telephonyManager.getAllCellInfo() : null;
                        if (cellInfos != null) {
                            for (CellInfo cellInfo : cellInfos) {
                                if (!cellInfo.isRegistered() && VigoLifecycleObserver.foregroundPending) {
                                    // NR cells are encoded only on Android 10 and later, where
                                    // CellInfoNr exists. Cell types not listed here are left out.
                                    if (cellInfo instanceof CellInfoGsm) {
                                        cellEncoder.addGsmNeighbour(neighbours, (CellInfoGsm) cellInfo, timeOffset);
                                    } else if (cellInfo instanceof CellInfoWcdma) {
                                        cellEncoder.addWcdmaNeighbour(neighbours, (CellInfoWcdma) cellInfo, timeOffset);
                                    } else if (cellInfo instanceof CellInfoLte) {
                                        cellEncoder.addLteNeighbour(neighbours, (CellInfoLte) cellInfo, timeOffset);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
                                        cellEncoder.addNrNeighbour(neighbours, (CellInfoNr) cellInfo, timeOffset);
                                    }
                                }
                            }
                        }
                    }

                    neighbours.endObject();
                } catch (Exception ex) {
                    Logger.logError("Telemetry", ex.toString());
                    // On failure the neighbour object is reset and still appended, so the section
                    // keeps its place.
                    neighbours.reset();
                }
                networkInfoParts.append(neighbours);
                Logger.verbose("networkInfoParts: " + networkInfoParts.toString());
            } catch (Exception ex) {
                Logger.logError("Telemetry", ex.toString());
            } finally {
                neighbours.release();
            }
        } catch (Exception ex) {
            Logger.logError("Telemetry", "getCell: " + ex.toString());
            networkInfoParts.setPosition(initialPosition);
        }
        return networkInfoParts;
    }

    /**
     * Builds the tag-1 client object: OS name and API level, device and build strings, hashed
     * device id, screen size class, app version and code, SDK variant and version, permission
     * mask, modem count, hardware and radio strings, install and update times, interactivity and
     * app state. Package data defaults to an empty string and -1 when the lookup fails. If writing
     * fails, the buffer is reset and returned empty. The caller releases it.
     */
    private CallRequest buildClientInfo() {
        CallRequest obj = CallRequest.obtain();
        obj.startObject((short) 1);
        String version = "";
        int code = -1;
        long fInstallT = -1;
        long uInstallT = -1;
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = p.versionName;
            code = p.versionCode;
            fInstallT = p.firstInstallTime;
            uInstallT = p.lastUpdateTime;
        } catch (Exception ex) {
        }

        int simCount = 0;

        // The modem count is only available from R on; older releases, and a collector without a
        // TelephonyManager, report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && telephonyManager != null) {
            simCount = telephonyManager.getActiveModemCount();
        }

        // isInteractive reports whether the device is awake for user interaction. It is written as
        // 1 or 0.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        byte interactive = powerManager.isInteractive() ? (byte) 1 : 0;

        String basebandVer = Build.getRadioVersion();
        String incrementalVer = Build.VERSION.INCREMENTAL;
        String buildNumber = Build.ID;
        byte appState;

        // 0 while foregroundPending is set, 1 while only backgroundPending is set, and 2 when
        // neither is.
        if (VigoLifecycleObserver.foregroundPending) {
            appState = 0;
        } else if (VigoLifecycleObserver.backgroundPending) {
            appState = 1;
        } else {
            appState = 2;
        }

        try {
            // The device id is sent only as the MD5 hex of the ANDROID_ID setting; a null setting
            // makes md5Hex return an empty string. screenLayout masked with SCREENLAYOUT_SIZE_MASK
            // gives the screen size class as a number, for example 2 for a normal screen, which is
            // sent as text.
            obj
                    .putString("Android")
                    .putString(Integer.toString(Build.VERSION.SDK_INT))
                    .putByte((byte) 0) // os subver
                    .putString(Build.MANUFACTURER + "/" + Build.MODEL)
                    .putString(Build.DISPLAY)
                    .putString((context != null) ? md5Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) : "")
                    .putString((context != null) ? Integer.toString(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) : "") // device type
                    .putString(version + "/" + code)
                    .putShort(SdkConfig.getVariant())
                    .putShort(SdkConfig.getSdkVersion())
                    .putInt((context != null) ? pendingSamples.getGrantedPermissionsMask(context) : -1)
                    .putByte((byte) simCount)
                    .putString(Build.HARDWARE)
                    .putString(basebandVer)
                    .putString(incrementalVer)
                    .putString(buildNumber)
                    .putLong(fInstallT)
                    .putLong(uInstallT)
                    .putByte(interactive) // interactive
                    .putByte(appState)
                    .endObject()
                    .finish(); // added to session immediately
        } catch (Exception ex) {
            obj.reset();
        }
        return obj;
    }

    /**
     * Fallback written by fillNetworkInfo when addCellInfo throws: the same -1 cell-location
     * triple that addCellInfo writes for an unknown location, followed by three zero shorts.
     */
    private CallRequest writeUnknownNetwork(CallRequest networkInfoParts) {
        return networkInfoParts
                .putShort((short) -1)
                .putInt(-1)
                .putShort((short) -1)
                .putShort((short) 0)
                .putShort((short) 0)
                .putShort((short) 0);
    }

    /**
     * Reads a private int field by name through reflection. getDeclaredField looks only at the
     * runtime class itself, so a field that is absent there throws, and the caller keeps its
     * default.
     */
    private int readIntField(Object source, String name) throws Exception {
        Field f = source.getClass().getDeclaredField(name);
        f.setAccessible(true);

        return f.getInt(source);
    }

    /**
     * Resolves input that may be a numeric address, a host name or a URI. Input that is not
     * numeric is first tried as a URI host, which covers values with a scheme and path. Then the
     * raw string is resolved, and finally the URI host is tried again. Returns null when every
     * attempt fails.
     */
    @Nullable
    private InetAddress resolveHost(String host) {
        if (!isIpAddress(host)) {
            try {
                return InetAddress.getByName(Uri.parse(host).getHost());
            } catch (Exception ex) {
            }
        }
        try {
            return InetAddress.getByName(host);
        } catch (Exception ex) {
            try {
                return InetAddress.getByName(Uri.parse(host).getHost());
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * From Android 10, InetAddresses accepts numeric IPv4 and IPv6 forms. Earlier releases accept
     * the platform IPv4 pattern or a full eight-group IPv6 address only, so compressed forms that
     * contain "::" are not recognised there.
     */
    public static boolean isIpAddress(String host) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return InetAddresses.isNumericAddress(host);
        } else if (Patterns.IP_ADDRESS.matcher(host).matches()) {
            return true;
        } else return host.matches("^([0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
    }

    /**
     * Returns the network operator code of the data subscription. It uses the active data
     * subscription on Android 11 and later, then the default data subscription, then the default
     * TelephonyManager. -1 is the invalid subscription id and moves on to the next choice.
     */
    private String getNetworkOperator2() {
        int subId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            subId = SubscriptionManager.getActiveDataSubscriptionId();
            if (subId != -1) {
                return telephonyManager.createForSubscriptionId(subId).getNetworkOperator();
            }
        }
        subId = SubscriptionManager.getDefaultDataSubscriptionId();
        if (subId != -1) {
            return telephonyManager.createForSubscriptionId(subId).getNetworkOperator();
        }
        return telephonyManager.getNetworkOperator();
    }

    /**
     * Uses the same subscription choice as getNetworkOperator2, but returns the SIM operator code.
     */
    private String getSimOperator2() {
        int subId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            subId = SubscriptionManager.getActiveDataSubscriptionId();
            if (subId != -1) {
                return telephonyManager.createForSubscriptionId(subId).getSimOperator();
            }
        }
        subId = SubscriptionManager.getDefaultDataSubscriptionId();
        if (subId != -1) {
            return telephonyManager.createForSubscriptionId(subId).getSimOperator();
        }
        return telephonyManager.getSimOperator();
    }

    /**
     * Writes access-point records into the given object and closes it. The connected point is
     * prepared first as a separate record: link speeds come from Android 10 on and the standard
     * from 11 on. Scan results are then sorted strongest first and written through addWifiInfo.
     * The prepared record is appended only when the scan gives no results, so the connected point
     * is not written twice. On any exception the buffer is rewound to its entry position.
     */
    private CallRequest collectWifiInfo(CallRequest networkInfoParts) {
        int initialPosition = networkInfoParts.position();
        CallRequest wifiIntents = CallRequest.obtain();
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi.isWifiEnabled()) {

                String activeBssid = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        NetworkCapabilities nwc = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (nwc != null && nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            WifiInfo infoWifi = wifi.getConnectionInfo();
                            if (infoWifi != null) {
                                String bssid = infoWifi.getBSSID();
                                if (bssid != null) {
                                    activeBssid = bssid.replace(":", "");
                                    // calculateSignalLevel with 5 levels maps the RSSI to a bucket
                                    // from 0 to 4. This record therefore carries a level, while
                                    // scan records carry the raw level in dBm.
                                    short activeRssi = (short) WifiManager.calculateSignalLevel(infoWifi.getRssi(), 5);
                                    byte standart;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        standart = (byte) infoWifi.getWifiStandard();
                                    } else {
                                        standart = -128;
                                    }
                                    int txSpeed = infoWifi.getTxLinkSpeedMbps();
                                    int rxSpeed = infoWifi.getRxLinkSpeedMbps();

                                    wifiIntents
                                            .putByte((byte) 2)
                                            .putShort((activeRssi <= Short.MAX_VALUE && activeRssi >= Short.MIN_VALUE) ? activeRssi : Short.MAX_VALUE)
                                            .putString(activeBssid)
                                            .putInt(infoWifi.getFrequency())
                                            .putInt(-1)
                                            .putInt(-1)
                                            .putByte((byte) -1)
                                            .putByte(standart)
                                            .putInt(txSpeed)
                                            .putInt(rxSpeed);
                                }
                            }
                        }
                    }
                } else {
                    ConnectivityManager connectivityManager = this.connectivityManager;
                    NetworkInfo activeNetwork = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
                    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiInfo infoWifi = wifi.getConnectionInfo();
                        if (infoWifi != null) {
                            String bssid = infoWifi.getBSSID();
                            if (bssid != null) {
                                activeBssid = bssid.replace(":", "");
                                short activeRssi = (short) WifiManager.calculateSignalLevel(infoWifi.getRssi(), 5);

                                wifiIntents
                                        .putByte((byte) 2)
                                        .putShort((activeRssi <= Short.MAX_VALUE && activeRssi >= Short.MIN_VALUE) ? activeRssi : Short.MAX_VALUE)
                                        .putString(activeBssid)
                                        .putInt(infoWifi.getFrequency())
                                        .putInt(-1)
                                        .putInt(-1)
                                        .putByte((byte) -1)
                                        .putByte((byte) -1)
                                        .putInt(-1)
                                        .putInt(-1);
                            }
                        }
                    }
                }

                boolean wifiScanningPermGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
                boolean fineLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                List<ScanResult> accessPoints = new ArrayList<ScanResult>();
                // Without either permission the scan list stays empty, so the prepared
                // connected-point record becomes the only entry.
                if (fineLocationGranted || wifiScanningPermGranted) {
                    accessPoints = wifi.getScanResults();
                }
                Collections.sort(accessPoints, new Comparator<ScanResult>() {
                    @Override
                    public int compare(ScanResult a1, ScanResult a2) {
                        return Integer.valueOf(a2.level).compareTo(a1.level);
                    }
                });
                // counter counts the records written so far. Once six are written, further points
                // below level 3 of 5 are dropped. Because the list is sorted strongest first, once
                // one point is dropped every later point is dropped too, except the connected one,
                // which is always written as 2.
                int counter = 0;
                for (ScanResult ap : accessPoints) {
                    if (ap.BSSID != null) {
                        String bssid = ap.BSSID.replace(":", "");
                        // A colon-free BSSID must be exactly 12 characters long; any other length
                        // is skipped.
                        if (bssid.length() != 12) {
                            continue;
                        } else if (bssid.equals(activeBssid)) {
                            addWifiInfo(networkInfoParts, bssid, ap, true);
                            counter++;
                        } else if (counter > 5 && WifiManager.calculateSignalLevel(ap.level, 5) < 3) {
                            continue;
                        } else {
                            addWifiInfo(networkInfoParts, bssid, ap, false);
                            counter++;
                        }
                    }
                }
                if (accessPoints.size() == 0) {
                    Logger.debug("Telemetry", "Add active WiFi point: " + activeBssid + " Scan result size: " + accessPoints.size());
                    networkInfoParts.append(wifiIntents);
                }
            }

            wifiIntents.release();
            // The object is closed even when Wi-Fi is disabled, which leaves an empty record list.
            networkInfoParts.endObject(); // wifi signals
        } catch (Exception ex) {
            wifiIntents.release();
            networkInfoParts.setPosition(initialPosition);
        }

        return networkInfoParts;
    }

    private boolean hasCallSessions() {
        return this.callSessions.size() > 0;
    }

    /**
     * Static accessor that the anonymous callback in addSuccessApiMeasurement uses to reach the
     * transfer tracker.
     */
    static IntervalTracker getTimeSource(TelephonyCollector collector) {
        return collector.timeSource;
    }

    /**
     * Returns the MD5 digest of the message's UTF-8 bytes as 32 lowercase hex characters. If
     * hashing fails, including for a null message, it returns an empty string.
     */
    @NonNull
    public static String md5Hex(@NonNull String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return bytesToHex(md.digest(message.getBytes("UTF-8")));
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Static accessors that the anonymous Runnable in onDataConnectionStateChanged uses to reach
     * the enclosing collector's private state and methods.
     */
    static boolean isApiEnabled(TelephonyCollector o) {return o.apiEnabled;}
    static String getServiceId(TelephonyCollector o) {return o.svcId;}
    static ConcurrentHashMap getCallSessions(TelephonyCollector o) {return o.callSessions;}
    static String getCallServiceId(TelephonyCollector o) {return o.callSvcId;}
    static boolean isPlaybackEnabled(TelephonyCollector o) {return o.playbackEnabled;}
    static void createApiEventFor(TelephonyCollector o, CallRequest bb, final long timeOffset) {o.createApiEvent(bb, timeOffset);}
    static void createPlaybackEventFor(TelephonyCollector o, CallRequest bb, final long timeOffset) {o.createPlaybackEvent(bb, timeOffset);}
    static void createCallEventFor(TelephonyCollector o, CallRequest bb, final long offset) {o.createCallEvent(bb, offset);}
    static boolean hasCallSessionsOf(TelephonyCollector o) {return o.hasCallSessions();}
    static CallRequest getNetworkInfoFor(TelephonyCollector o, CallRequest bb, CellLocation location, long timeOffset) {return o.getNetworkInfo(bb, location, timeOffset);}

    /**
     * Android 10 and later: writes the time offset as an int, then one object holding a record for
     * each GSM, WCDMA, LTE or NR entry of getCellSignalStrengths; other types are skipped. On
     * failure the buffer is reset. In every case it is then closed with endObject.
     */
    private CallRequest addModernSignalStrength(SignalStrength ss, CallRequest networkInfoParts, long timeOffset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CallRequest parts = CallRequest.obtain().startObject((short) 0);
            try {
                Logger.debug("Telemetry", "postQOnSignalStrengthHandle: Add mobile signal with timeOffset: " + timeOffset);
                networkInfoParts.putInt((int) timeOffset);
                for (CellSignalStrength css : ss.getCellSignalStrengths()) {
                    if (css instanceof CellSignalStrengthGsm) {
                        cellEncoder.writeGsmSignal((CellSignalStrengthGsm) css, parts, true);
                    } else if (css instanceof CellSignalStrengthWcdma) {
                        cellEncoder.writeWcdmaSignal((CellSignalStrengthWcdma) css, parts, true);
                    } else if (css instanceof CellSignalStrengthLte) {
                        cellEncoder.writeLteSignal((CellSignalStrengthLte) css, parts, true);
                    } else if (css instanceof CellSignalStrengthNr) {
                        cellEncoder.writeNrSignal((CellSignalStrengthNr) css, parts, true);
                    }
                }
                networkInfoParts.append(parts);
            } catch (Exception ex) {
                networkInfoParts.reset();
            } finally {
                networkInfoParts.endObject();
                parts.release();
            }
            return networkInfoParts;
        }

        return networkInfoParts;
    }

    /**
     * Before Android 10: reads private SignalStrength fields by reflection, only when isGsm is
     * true; otherwise the buffer is returned untouched. Each value must lie strictly inside the
     * short range or it becomes 32767, and the CQI must lie strictly inside the byte range or it
     * becomes -1. Example: a missing GSM field keeps 32767, which is not below Short.MAX_VALUE, so
     * 32767 is written. A missing CQI keeps -128 and is written as -1.
     */
    private CallRequest addLegacySignalStrength(SignalStrength ss, CallRequest networkInfoParts, long timeOffset) {
        int gs = 32767, lteS = 32767,
                lteR = 32767, lteRq = 32767,
                lteI = 32767;
        int lteC = -128;

        if (ss.isGsm()) {
            try {
                gs = readIntField(ss, "mGsmSignalStrength");
            } catch (Exception ex) {
            }

            // fields read after a failed one keep their defaults
            try {
                lteS = readIntField(ss, "mLteSignalStrength");
                lteR = readIntField(ss, "mLteRsrp");
                lteRq = readIntField(ss, "mLteRsrq");
                lteI = readIntField(ss, "mLteRssnr");
                lteC = readIntField(ss, "mLteCqi");
            } catch (Exception ex) {
            }

            CallRequest parts = CallRequest.obtain().startObject((short) 0);
            try {
                networkInfoParts.putInt((int) timeOffset);

                // The record starts with a constant 0 byte and always writes -1 for the bit error
                // rate.
                parts.putByte((byte) 0)
                        .putShort((gs < Short.MAX_VALUE && gs > Short.MIN_VALUE) ? (short) gs : Short.MAX_VALUE) // gsm signal strength
                        .putShort((short) -1) // gsm bit error rate
                        .putShort((lteS < Short.MAX_VALUE && lteS > Short.MIN_VALUE) ? (short) lteS : Short.MAX_VALUE) // lte signal strength
                        .putShort((lteR < Short.MAX_VALUE && lteR > Short.MIN_VALUE) ? (short) lteR : Short.MAX_VALUE) // lte rsrp
                        .putShort((lteRq < Short.MAX_VALUE && lteRq > Short.MIN_VALUE) ? (short) lteRq : Short.MAX_VALUE) // lte rsrq
                        .putShort((lteI < Short.MAX_VALUE && lteI > Short.MIN_VALUE) ? (short) lteI : Short.MAX_VALUE) // lte rssnr
                        .putByte((lteC < Byte.MAX_VALUE && lteC > Byte.MIN_VALUE) ? (byte) lteC : (byte) -1) // lte cqi
                        .endObject(); // gsm signal strength

                Logger.debug("Telemetry", "preQOnSignalStrengthHandle: Add mobile signal: rss: " + gs + " letS: " + lteS +
                        " lteR: " + lteR + " lteRq: " + lteRq + " lteRssnr: " + lteI + " lteCqi: " + lteC + "timeoffset" + timeOffset);

                networkInfoParts.append(parts);
            } catch (Exception ex) {
                networkInfoParts.reset();
            } finally {
                networkInfoParts.endObject();
                parts.release();
            }
        }
        return networkInfoParts;
    }

    /**
     * Chooses the encoder by release. A null SignalStrength, or any exception, returns the buffer
     * unchanged.
     */
    private CallRequest addSignalStrength(SignalStrength ss, CallRequest networkInfoParts, long timeOffset) {
        if (ss != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return addModernSignalStrength(ss, networkInfoParts, timeOffset);
                } else {
                    return addLegacySignalStrength(ss, networkInfoParts, timeOffset);
                }
            } catch (Exception e) {
                return networkInfoParts;
            }
        } else {
            return networkInfoParts;
        }
    }

    /**
     * Closes the open api event, then moves every queued event into timeline. Events are polled
     * one at a time. When one is left, replaceHead swaps in a freshly opened event seeded with
     * events (the current snapshot), and the item it returns is serialized last. Each serialized
     * event adds its timeline, its locations and a measures object, and its buffers are then
     * released and it is recycled. On failure the queue is cleared and timeline is reset, which
     * drops the queued measurements.
     */
    private CallRequest drainApiEvents(final CallRequest timeline, final CallRequest events, final long timeOffset) {
        if (apiEnabled == false) {
            return timeline;
        }
        try {
            synchronized (apiEvents) {
                apiEvents.update(new ObjectPool2.ItemFunction<EventBuffer>() {
                    @Override
                    public EventBuffer apply(EventBuffer eventBuffer) {
                        if (eventBuffer != null) {
                            // Update section buffer
                            eventBuffer.locations.putInt(getElapsedTime()); // Add Api timestamp
                            eventBuffer.locations.putInt((int) timeOffset); // Add current timestamp (offset)

                            CallRequest registered = CallRequest.obtain().startObject((short) 0);
                            CallRequest inactive = CallRequest.obtain().startObject((short) 0);
                            registered.append(eventBuffer.sessions);
                            inactive.append(eventBuffer.metrics);
                            registered.endObject(); // sessions
                            inactive.endObject(); // metrics
                            eventBuffer.timeline.append(registered);
                            eventBuffer.timeline.append(inactive);
                            eventBuffer.timeline.append(eventBuffer.events); // signals

                            Logger.debug("Telemetry", "Close Api Event " + eventBuffer);
                            return eventBuffer;
                        }
                        return null;
                    }
                });

                // An empty queue skips the loop. Otherwise the loop ends only after the
                // replaceHead swap.
                boolean added = apiEvents.isEmpty();
                while (!added) {
                    EventBuffer eventBuffer;

                    if (apiEvents.hasSingleElement()) {
                        eventBuffer = EventBuffer.obtain();
                        eventBuffer.timeline = CallRequest.obtain();
                        eventBuffer.timeline.append(events);
                        eventBuffer.locations = CallRequest.obtain();
                        eventBuffer.locations.putInt((int) timeOffset); // Add current datatime
                        eventBuffer.locations.putLong(TrafficStats.getTotalRxBytes());
                        eventBuffer.locations.putLong(TrafficStats.getUidRxBytes(VigoConfig.counter));
                        eventBuffer.locations.putInt(eventCounter.incrementAndGet());
                        eventBuffer.events = CallRequest.obtain().startObject((short) 0);
                        eventBuffer.sessions = CallRequest.obtain();
                        eventBuffer.metrics = CallRequest.obtain();

                        Logger.debug("Telemetry", "Add Api Event " + eventBuffer);
                        eventBuffer = apiEvents.replaceHead(eventBuffer);
                        added = true;
                    } else {
                        eventBuffer = apiEvents.poll();
                    }

                    // Measures object: a count followed by one record per (category, host) of
                    // request counters, then a count followed by one record per transport key with
                    // its accumulated delta.
                    CallRequest ann = CallRequest.obtain().startObject((short) 0); // metrics

                    try {
                        // Each record writes the CellStats fields in this order: lac, bandwidth,
                        // bsic, mcc, mnc, timestamp, arfcn, psc. The add methods use them as
                        // success count, error count, failure count, summed success time, summed
                        // success size, summed content length, summed error RTT and summed error
                        // pt. Example: successes of 100 ms with size 2000 and 300 ms with size 500
                        // give lac 2, mcc 400 and mnc 2500.
                        ann.putShort((short) eventBuffer.statsByKey.size());
                        for (Map.Entry<Pair<Byte, String>, CellStats> data : eventBuffer.statsByKey.entrySet()) {
                            CellStats counter = data.getValue();
                            ann.putByte(data.getKey().first)
                                    .putString(data.getKey().second == null ? "" : data.getKey().second)
                                    .putInt(counter.lac)
                                    .putInt(counter.bandwidth)
                                    .putInt(counter.bsic)
                                    .putInt(counter.mcc)
                                    .putInt(counter.mnc)
                                    .putLong(counter.timestamp)
                                    .putInt(counter.arfcn)
                                    .putInt(counter.psc);
                        }

                        ann.putShort((short) eventBuffer.handlersByKey.size());
                        for (Object entryObject : eventBuffer.handlersByKey.entrySet()) {
                            Map.Entry dataMeasurement = (Map.Entry) entryObject;
                            TaggedBytes key = (TaggedBytes) dataMeasurement.getKey();
                            Request balancerStats = (Request) dataMeasurement.getValue();

                            ann.putByte(key.getType());
                            // Lengths are written as single bytes. For api keys the payload is the
                            // address bytes, so its length is 4 for IPv4 and 16 for IPv6.
                            ann.putByte((byte) key.getPayload().length);
                            ann.putBytes(key.getPayload(), key.getPayload().length);
                            ann.putByte((byte) key.getExtra().length);
                            ann.putBytes(key.getExtra(), key.getExtra().length);

                            CallRequest bb = balancerStats.delta.getBuffer();
                            ann.append(bb);
                            bb.release();

                            Logger.debug("Telemetry", "resetApiEvents: category: " + key.getType());
                        }
                        ann.endObject(); // end measures section

                        Logger.debug("Telemetry", "\nSection buffer: " + eventBuffer.locations.toString());
                        Logger.debug("Telemetry", "\n\n\nMeasures buffer " + ann.toString());
                        timeline.append(eventBuffer.timeline);
                        timeline.append(eventBuffer.locations);
                        timeline.append(ann);
                    } catch (Exception exception) {
                        Logger.warn("Telemetry", "resetApiEvents exception: ", exception);
                    } finally {
                        // The buffers are released even when serialization fails, so a failing
                        // event is dropped, not retried.
                        ann.release();
                        eventBuffer.timeline.release();
                        eventBuffer.events.release();
                        eventBuffer.sessions.release();
                        eventBuffer.metrics.release();
                        eventBuffer.locations.release();
                        eventBuffer.recycle();
                    }
                }
                timeline.endObject();
            }
        } catch (Exception e) {
            Logger.warn("Telemetry", "exception: ", e);
            apiEvents.clear();
            timeline.reset();
        }


        return timeline;
    }

    /**
     * Drains call events with the same scheme as drainApiEvents, except that each event adds only
     * its startField and endField; no measures object is written. The event reopened through
     * replaceHead is seeded with signals, the current snapshot.
     */
    private CallRequest drainCallEvents(final CallRequest timeline, final CallRequest signals, final long timeOffset) {
        if (hasCallSessions() == false) {
            return timeline;
        }
        try {
            // Перед тем как добавить новый event надо закрыть старый
            synchronized (callEvents) {
                callEvents.update(new ObjectPool2.ItemFunction<PoolableItem>() {
                    @Override
                    public PoolableItem apply(PoolableItem item) {
                        if (item != null) {
                            CallRequest size = CallRequest.obtain().startObject((short) 0);
                            CallRequest flag = CallRequest.obtain().startObject((short) 0);
                            size.append(item.sizeField);
                            flag.append(item.flagField);
                            size.endObject(); // sizeField
                            flag.endObject(); // flagField

                            item.startField.append(size);
                            item.startField.append(flag);
                            item.startField.append(item.durationField);
                            Logger.debug("Telemetry", "Close Call Event: " + item);
                            return item;
                        }
                        return null;
                    }
                });

                boolean added = callEvents.isEmpty();
                while (!added) {
                    PoolableItem item;

                    if (callEvents.hasSingleElement()) {
                        item = PoolableItem.obtain();
                        item.startField = CallRequest.obtain();
                        item.startField.append(signals);
                        item.endField = CallRequest.obtain();
                        item.endField.putInt((int) timeOffset); // Add current datatime
                        item.endField.putLong(TrafficStats.getTotalRxBytes());
                        item.endField.putLong(TrafficStats.getUidRxBytes(VigoConfig.counter));
                        item.endField.putInt(eventCounter.incrementAndGet());
                        item.durationField = CallRequest.obtain().startObject((short) 0);
                        item.sizeField = CallRequest.obtain();
                        item.flagField = CallRequest.obtain();
                        Logger.debug("Telemetry", "Add Call Event: " + item);

                        item = callEvents.replaceHead(item);
                        added = true;
                    } else {
                        item = callEvents.poll();
                    }

                    try {
                        timeline.append(item.startField);
                        timeline.append(item.endField);
                    } catch (Exception exception) {

                    } finally {
                        item.startField.release();
                        item.durationField.release();
                        item.sizeField.release();
                        item.flagField.release();
                        item.endField.release();

                        item.recycle();
                    }
                }
                timeline.endObject();
            }
        } catch (Exception e) {
            Logger.warn("Telemetry", "exception: ", e);
            callEvents.clear();
            timeline.reset();
        }


        return timeline;
    }

    /**
     * Drains the playback pool passed in by the caller with the same poll and replaceHead scheme.
     * Closing wraps fourthSink and fifthSink in objects and appends them, followed by thirdSink,
     * to firstSink. Each event then adds firstSink, secondSink and a measures object whose first
     * count is always 0 and whose second lists the transport deltas in activeHandlers.
     */
    private CallRequest drainPlaybackEvents(final CallRequest timeline, final ObjectPool2<PooledSession> events, final CallRequest signals, final long timeOffset) {
        if (this.playbackEnabled == false) {
            return timeline;
        }
        try {
            synchronized (events) {
                events.update(new ObjectPool2.ItemFunction<PooledSession>() {
                    @Override
                    public PooledSession apply(PooledSession item) {
                        if (item != null) {
                            Logger.debug("Telemetry", "Close to event: " + item);
                            CallRequest registered = CallRequest.obtain().startObject((short) 0);
                            CallRequest inactive = CallRequest.obtain().startObject((short) 0);
                            registered.append(item.fourthSink);
                            inactive.append(item.fifthSink);
                            registered.endObject(); // fourthSink
                            inactive.endObject(); // fifthSink

                            item.firstSink.append(registered);
                            item.firstSink.append(inactive);
                            item.firstSink.append(item.thirdSink);
                            registered.release();
                            inactive.release();
                            return item;
                        }
                        return null;
                    }
                });

                boolean added = events.isEmpty();
                while (!added) {
                    PooledSession item;

                    if (events.hasSingleElement()) {
                        item = PooledSession.obtain();
                        item.firstSink = CallRequest.obtain();
                        item.firstSink.append(signals);
                        item.secondSink = CallRequest.obtain();
                        item.secondSink.putInt((int) timeOffset) // Add current datatime
                                .putLong(TrafficStats.getTotalRxBytes())
                                .putLong(TrafficStats.getUidRxBytes(VigoConfig.counter))
                                .putInt(eventCounter.incrementAndGet());
                        item.thirdSink = CallRequest.obtain().startObject((short) 0);
                        item.fourthSink = CallRequest.obtain();
                        item.fifthSink = CallRequest.obtain();
                        item.secondSink.putInt(getTimeOffset());
                        Logger.debug("Telemetry", "Add Playback event: " + item);

                        item = events.replaceHead(item);
                        added = true;
                    } else {
                        item = events.poll();
                    }

                    // section with measurements

                    CallRequest ann = CallRequest.obtain().startObject((short) 0);
                    try {
                        ann.putShort((short) 0); // balancer stats section (not appending now)
                        ann.putShort((short) item.activeHandlers.size());
                        for (Object entryObject : item.activeHandlers.entrySet()) {
                            Map.Entry data = (Map.Entry) entryObject;
                            TaggedBytes key = (TaggedBytes) data.getKey();
                            Request balancerStats = (Request) data.getValue();

                            ann.putByte(key.getType());
                            ann.putByte((byte) key.getPayload().length);
                            ann.putBytes(key.getPayload(), key.getPayload().length);
                            ann.putByte((byte) key.getExtra().length);
                            ann.putBytes(key.getExtra(), key.getExtra().length);

                            CallRequest bb = balancerStats.delta.getBuffer();
                            ann.append(bb);
                            bb.release();

                            Logger.debug("Telemetry", "resetPlaybackEvents: category: " + key.getType());
                        }
                        ann.endObject(); // end measures section

                        timeline.append(item.firstSink);
                        timeline.append(item.secondSink);
                        timeline.append(ann);
                    } catch (Exception exception) {
                        Logger.warn("Telemetry", "resetPlaybackEvents: Exception", exception);
                    } finally {
                        item.firstSink.release();
                        item.thirdSink.release();
                        item.fourthSink.release();
                        item.fifthSink.release();
                        item.secondSink.release();

                        ann.release();
                        item.release();
                    }
                    timeline.endObject();
                }
            }
        } catch (Exception e) {
            Logger.warn("Telemetry", "resetPlaybackEvents: exception", e);
            events.clear();
            timeline.reset();
        }


        return timeline;
    }

    /**
     * Takes a snapshot using the cached cell list. location may be null, in which case
     * fillNetworkInfo reads the cell location itself when permissions allow.
     */
    private CallRequest getNetworkInfo(CallRequest networkInfoParts, CellLocation location, long timeOffset) {
        return fillNetworkInfo(networkInfoParts, location, null, timeOffset);
    }

    /**
     * Writes the whole snapshot in a fixed order: connection type and subtype; telephony network
     * type, operator, roaming, data state, aggregation flag and SIM operator; subscription MCC and
     * MNC pairs; cell sections; mobile signals; Wi-Fi records; battery; location; aggregated
     * bandwidths; registration infos; then the mobile-data and NR bytes. Each part catches its own
     * failures and writes a placeholder or empty object, so later parts keep their place. Only an
     * exception outside those guards resets the whole buffer.
     */
    private CallRequest fillNetworkInfo(CallRequest networkInfoParts, CellLocation location, List<RegisteredCellHolder> preCached, long timeOffset) {
        try {
            int networkMode = -1;
            String currentNetworkOperator = "";
            int networkSubtype = -1;
            boolean currentNetworkOperatorRoaming = false;
            int dataNetworkState = -1;

            ConnectivityManager cm = connectivityManager;
            if (cm != null) {
                try {
                    // getActiveNetworkInfo is tried first. Only if it throws is the type taken
                    // from the active network's transports, checked in the order cellular, Wi-Fi,
                    // Bluetooth, Ethernet, VPN, so a network with several transports reports the
                    // first match.
                    NetworkInfo current = cm.getActiveNetworkInfo();
                    if (current != null) {
                        networkMode = current.getType();
                        networkSubtype = current.getSubtype();
                        Logger.debug("Telemetry", "Connection Network type: " + networkMode + " networkSubtype: " + networkSubtype);
                    }
                } catch (Exception ex) {
                    // fall back to the transport of the active network
                    try {
                        Network network = connectivityManager.getActiveNetwork();
                        if (network != null) {
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                            if (networkCapabilities != null) {
                                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    networkMode = ConnectivityManager.TYPE_MOBILE;
                                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                    networkMode = ConnectivityManager.TYPE_WIFI;
                                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                                    networkMode = ConnectivityManager.TYPE_BLUETOOTH;
                                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                    networkMode = ConnectivityManager.TYPE_ETHERNET;
                                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                    networkMode = ConnectivityManager.TYPE_VPN;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.warn("Telemetry", "Exception: ", e);
                    }
                }
            }

            // Values outside the short range become -1. The subtype stays -1 when the fallback
            // path ran.
            networkInfoParts
                    .putShort((networkMode <= Short.MAX_VALUE && networkMode >= Short.MIN_VALUE) ? (short) networkMode : (short) -1)
                    .putShort((networkSubtype <= Short.MAX_VALUE && networkSubtype >= Short.MIN_VALUE) ? (short) networkSubtype : (short) -1);

            if (telephonyManager == null) {
                Logger.debug("Telemetry", "Telephony Network type null: ");
                networkInfoParts
                        .putShort((short) -1) // network
                        .putString("")
                        .putByte((byte) -1) // data connection state
                        .putByte((byte) -1) // carrier aggregation
                        .putByte((byte) -1) // allowed network type
                        .putString(""); // client country
            } else
            try {
                short telephonyNetworkMode = 0;
                try {
                    // Android 9 and earlier use getNetworkType. From Android 10,
                    // getDataNetworkType is read only with READ_PHONE_STATE or
                    // READ_BASIC_PHONE_STATE; without either, -1 is written.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Logger.debug("Telemetry", "Telephony Network type: " + telephonyManager.getNetworkType());
                        telephonyNetworkMode = (telephonyManager.getNetworkType() <= Short.MAX_VALUE && telephonyManager.getNetworkType() >= Short.MIN_VALUE) ? (short) telephonyManager.getNetworkType() : (short) -1;
                        networkInfoParts
                                .putShort(telephonyNetworkMode); // allowed network type
                    } else {
                        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                                || (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_BASIC_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                            Logger.debug("Telemetry", "Telephony Network type: " + telephonyManager.getDataNetworkType());
                            telephonyNetworkMode = (telephonyManager.getDataNetworkType() <= Short.MAX_VALUE && telephonyManager.getDataNetworkType() >= Short.MIN_VALUE) ? (short) telephonyManager.getDataNetworkType() : (short) -1;
                            networkInfoParts
                                    .putShort(telephonyNetworkMode); // allowed network type
                        } else {
                            Logger.debug("Telemetry", "Telephony Network type: No ");
                            networkInfoParts
                                    .putShort((short) -1);
                        }
                    }
                } catch (Exception ex) {
                    Logger.debug("Telemetry", "Telephony Network type Exception: ");
                    networkInfoParts.putShort((short) -1);
                }

                UiLogger.INSTANCE.addRecord("OPERATOR", "sim: " + getSimOperator2() + " network: " + getNetworkOperator2(), false);

                currentNetworkOperator = getNetworkOperator2();
                currentNetworkOperatorRoaming = telephonyManager.isNetworkRoaming();
                dataNetworkState = telephonyManager.getDataState();
                // A data state above 127 cannot fit in a byte and becomes -1. getDataState values
                // are small; for example DATA_CONNECTED is 2.
                networkInfoParts.putString(currentNetworkOperator)
                        .putBoolean(currentNetworkOperatorRoaming) // roaming
                        .putByte((dataNetworkState > Byte.MAX_VALUE) ? (byte) -1 : (byte) dataNetworkState) // data connection state
                        .putByte(carrierAggregationFlag) // carrier aggregation
                        .putString(getSimOperator2()); // client country
            } catch (Exception ex) {
                Logger.debug("Telemetry", "updateNetworkInformation: caught exception: " + ex);
                networkInfoParts.putShort((short) -1) // network
                        .putString("")
                        .putByte((byte) -1) // data connection state
                        .putByte((byte) -1) // carrier aggregation
                        .putByte((byte) -1) // allowed network type
                        .putString(""); // client country
            }

            CallRequest netInfo = CallRequest.obtain();
            try {
                netInfo.startObject((short) 0);
                // Each active subscription adds an MCC and MNC pair as shorts. A missing
                // subscription list, or an exception, resets the object before it is appended.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        SubscriptionManager localSubscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        if (localSubscriptionManager != null && localSubscriptionManager.getActiveSubscriptionInfoList() != null) {
                            for (SubscriptionInfo localSubscriptionInfo : localSubscriptionManager.getActiveSubscriptionInfoList()) {
                                int mcc = 0;
                                int mnc = 0;
                                // From Android 10 the string getters are parsed. A value that is
                                // not numeric sets both codes to 0. Example: MCC "250" and MNC
                                // "01" give 250 and 1, so a leading zero in the MNC is not kept.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    mcc = localSubscriptionInfo.getMcc();
                                    mnc = localSubscriptionInfo.getMnc();
                                } else {
                                    try {
                                        if (localSubscriptionInfo.getMccString() != null) {
                                            mcc = Integer.parseInt(localSubscriptionInfo.getMccString());
                                        }
                                        if (localSubscriptionInfo.getMncString() != null) {
                                            mnc = Integer.parseInt(localSubscriptionInfo.getMncString());
                                        }
                                    } catch (NumberFormatException ex) {
                                        mcc = 0;
                                        mnc = 0;
                                    }
                                }
                                Logger.debug("Telemetry", "Get info mcc: " + mcc + " mnc: " + mnc);
                                netInfo.putShort((short) mcc)
                                        .putShort((short) mnc);
                            }
                            netInfo.endObject();
                        } else {
                            netInfo.reset();
                        }
                    } catch (Exception e) {
                        netInfo.reset();
                    }
                }

                networkInfoParts.append(netInfo);
            } catch (Exception ex) {
            } finally {
                netInfo.release();
            }
            // When the caller passes no location, the legacy cell location is read here. That
            // needs coarse location before Android 11 and fine location from 11 on; without it
            // location stays null and addCellInfo writes the -1 triple.
            if (location == null) {
                try {
                    boolean shouldUseAdvancedCellGeoloc;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        shouldUseAdvancedCellGeoloc = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    } else {
                        shouldUseAdvancedCellGeoloc = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                    }
                    location = (shouldUseAdvancedCellGeoloc && telephonyManager != null) ?
                            telephonyManager.getCellLocation()
                            : null;

                } catch (Exception e) {
                }
            }
            try {
                addCellInfo(location, preCached, networkInfoParts, timeOffset);
            } catch (Exception ex) {
                writeUnknownNetwork(networkInfoParts);
            }

            CallRequest signalsBuilder = CallRequest.obtain().startObject((short) 0);
            try {
                // getSignalStrength exists from Android 9, so earlier releases write an empty
                // signals object.
                if ((telephonyManager != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
                    SignalStrength ss = telephonyManager.getSignalStrength();
                    if (ss != null) {
                        signalsBuilder = addSignalStrength(ss, signalsBuilder, timeOffset);
                    }
                }
            } catch (Exception ex) {
                signalsBuilder.reset();
            } finally {
                signalsBuilder.endObject();
                networkInfoParts.append(signalsBuilder);
                signalsBuilder.release();
            }

            CallRequest wifiSignalsBuilder = CallRequest.obtain().startObject((short) 0);
            try {
                boolean coarseLocation = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                boolean preciseLocation = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                boolean wifiScanningAllowed = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);

                // By default any one of the coarse, fine or Wi-Fi-state permissions allows Wi-Fi
                // collection. On Android 9, or on 10 with a target below 10, a location permission
                // and Wi-Fi state are both needed. On 10 or later with a target of 10 or higher,
                // fine location and Wi-Fi state are needed. Example: Android 10 with target 28 and
                // coarse plus Wi-Fi state collects records; with target 29 it does not.
                boolean shouldUpdateWifiInfo = coarseLocation || preciseLocation || wifiScanningAllowed;
                int targetSdkVersion = VigoConfig.appContext.getApplicationInfo().targetSdkVersion;
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && targetSdkVersion < Build.VERSION_CODES.Q)) {
                    shouldUpdateWifiInfo = (coarseLocation || preciseLocation) && wifiScanningAllowed;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetSdkVersion >= Build.VERSION_CODES.Q) {
                    shouldUpdateWifiInfo = preciseLocation && wifiScanningAllowed;
                }

                if (shouldUpdateWifiInfo) {
                    wifiSignalsBuilder = collectWifiInfo(wifiSignalsBuilder);
                }
                networkInfoParts.append(wifiSignalsBuilder);
            } catch (Exception ex) {
            } finally {
                wifiSignalsBuilder.release();
            }

            addBatteryInfo(context, networkInfoParts);
            addLocationInfo(context, networkInfoParts);
            CallRequest aggregatedBandwidthsHolder = CallRequest.obtain().startObject((short) 0);

            try {
                // Each bandwidth from the last service state is written as an int. Without a list
                // the object is reset before it is closed.
                if (carrierBandwidths != null) {
                    for (int i = 0; i < carrierBandwidths.length; i++) {
                        Logger.debug("Telemetry", "carrierAggregatedBandwidth: " + i + " " + carrierBandwidths[i]);
                        aggregatedBandwidthsHolder.putInt(carrierBandwidths[i]);
                    }
                } else {
                    aggregatedBandwidthsHolder.reset();
                }

                aggregatedBandwidthsHolder.endObject();
                networkInfoParts.append(aggregatedBandwidthsHolder);
            } catch (Exception ex) {
                aggregatedBandwidthsHolder.reset();
                networkInfoParts.append(aggregatedBandwidthsHolder);
            } finally {
                aggregatedBandwidthsHolder.release();
            }

            addNetworkRegistrationInfo(context, networkInfoParts);

            // Two trailing bytes, 1 or 0 each, read from ConnectionUtils: whether mobile data is
            // enabled and whether NR is connected.
            ConnectionUtils.Companion a = ConnectionUtils.Companion;

            byte mobileDataState = a.isMobileDataEnabled(context) ? (byte) 0x01 : 0x00;
            networkInfoParts.putByte(mobileDataState);
            byte nrState = a.isNrConnected() ? (byte) 0x01 : 0x00;
            networkInfoParts.putByte(nrState);
            return networkInfoParts;
        } catch (Exception ex) {
            networkInfoParts.reset();
        }
        return networkInfoParts;
    }


    /**
     * Returns first plus the milliseconds elapsed since the anchor in second, when an anchor is
     * set. Example: first 5000 and second 100000 at elapsedRealtime 103000 give 8000. With second
     * 0 or -1 the result is 5000.
     */
    static int getTimeOffset() {
        int timeElapsedMillis;
        synchronized (elapsedOffset) {
            timeElapsedMillis = elapsedOffset.first;
            if (elapsedOffset.second != 0L && elapsedOffset.second != -1L) {
                timeElapsedMillis += (int) (SystemClock.elapsedRealtime() - elapsedOffset.second);
            }
        }
        return timeElapsedMillis;
    }


    /**
     * Appends a signal snapshot to the events object of the open api event. Closing that event
     * later places the object after the sessions and metrics wrappers. A null input, or no open
     * event, adds nothing.
     */
    void addApiSignalMeasurement(final CallRequest a) {
        if (this.apiEnabled == false) {
            return;
        }
        try {
            synchronized (apiEvents) {
                apiEvents.update(new ObjectPool2.ItemFunction<EventBuffer>() {
                    @Override
                    public EventBuffer apply(EventBuffer m) {
                        Logger.debug("ApiSignalMeasurement.add", "Adding to event: " + m);
                        if (m != null && a != null) {
                            if (m.events != null) {
                                m.events.append(a);
                                m.events.endObject();
                            }
                        }
                        return m;
                    }
                });
            }
        } catch (Exception e) {
            Logger.warn("Telemetry", "addApiSignalMeasurement: Exception: ", e);
        }
    }


    /**
     * Call-event counterpart of addApiSignalMeasurement. Signals go into durationField of the open
     * call event, which closing appends after the sizeField and flagField wrappers.
     */
    void addCallSignalMeasurement(final CallRequest a) {
        if (this.hasCallSessions() == false) {
            return;
        }
        try {
            synchronized (callEvents) {
                callEvents.update(new ObjectPool2.ItemFunction<PoolableItem>() {
                    @Override
                    public PoolableItem apply(PoolableItem m) {
                        Logger.debug("CallSignalMeasurement.add", "Adding to event: " + m);
                        if (m != null && a != null) {
                            if (m.durationField != null) {
                                m.durationField.append(a);
                                m.durationField.endObject();
                            }
                        }
                        return m;
                    }
                });
            }
        } catch (Exception e) {
            Logger.warn("Telemetry", "addCallSignalMeasurement: Exception: ", e);
        }
    }

    /**
     * Writes one location record into gps and closes it. Latitude and longitude are written as raw
     * IEEE-754 bits, then the provider code, the age in milliseconds and scaled fixed-point
     * values. Accuracy, altitude and speed are multiplied by 1000, and any of them below 0.001,
     * every negative altitude included, is written as Integer.MIN_VALUE. Example: an accuracy of
     * 12.3456 m becomes 12346, and a bearing of 90.5 degrees times 3600 becomes 325800.
     */
    private void addLocation(@Nullable Location location, @NonNull CallRequest gps, LocationProvider provider) {
        if (location != null) {
            int apiVersion = Build.VERSION.SDK_INT;

            long latitude = Double.doubleToLongBits(location.getLatitude());
            long longitude = Double.doubleToLongBits(location.getLongitude());
            // Age is the difference between now and the fix time in nanoseconds, divided down to
            // milliseconds; a fix 2.5 s old gives 2500.
            int time = (int) ((SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000L);
            String providerName = provider.name();
            Logger.debug("Telemetry", providerName + " elapsedTime = " + time + " " + location.toString());

            int bearingAccuracy = -1;
            int speedAccuracy = -1;
            int verticalAccuracy = -1;
            int mslAltitude = -1;
            int speedAccuracy14 = -1;
            // The bearing, speed and vertical accuracy getters exist from Android 8; on older
            // releases those three fields stay -1.
            if (apiVersion >= Build.VERSION_CODES.O) {
                bearingAccuracy = Math.round(location.getBearingAccuracyDegrees() * 3600f);
                speedAccuracy = Math.round(location.getSpeedAccuracyMetersPerSecond() * 1000f);
                verticalAccuracy = Math.round(location.getVerticalAccuracyMeters() * 1000f);
            }
            // MSL altitude is read only on Android 14 and later. Any exception leaves the field at
            // -1.
            if (apiVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                try {
                    mslAltitude = (int) Math.round(location.getMslAltitudeMeters() * 1000);
                } catch (Exception e) {
                }
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // android 14
                    speedAccuracy14 = Math.round(location.getSpeedAccuracyMetersPerSecond() * 1000f);
                }
            } catch (Exception exception) {

            }

            gps
                    .putLong(latitude)
                    .putLong(longitude)
                    .putByte((byte) provider.rawValue)
                    .putInt(time)
                    .putInt(location.getAccuracy() < 0.001 ? Integer.MIN_VALUE : Math.round(location.getAccuracy() * 1000f))
                    .putInt(location.getAltitude() < 0.001 ? Integer.MIN_VALUE : (int) Math.round(location.getAltitude() * 1000))
                    .putInt(location.getSpeed() < 0.001 ? Integer.MIN_VALUE : Math.round(location.getSpeed() * 1000f))
                    .putInt(Math.round(location.getBearing() * 3600f))
                    .putInt(bearingAccuracy)
                    .putInt(speedAccuracy)
                    .putInt(verticalAccuracy)
                    .putInt(mslAltitude)
                    .putInt(speedAccuracy14)
                    .endObject();
        }
    }

    /**
     * Starts a background loop, stored in VigoConfig.initTask so it can be cancelled. Each pass
     * fetches the balancer configuration for svcId, passes it to CdnConfigParser, and sleeps for
     * the currently configured timeout. The transport pair is created on first use when none
     * exists. A parse error or a null response is logged and the loop continues. An interruption
     * only cuts the sleep short; the loop ends once the task is cancelled.
     */
    public static void startCdnPolling(final String svcId) {
        (VigoConfig.initTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                while (!this.isCancelled()) {
                    if (VigoConfig.transport == null) {
                        VigoConfig.transport = new ServicePair(Settings2.DEFAULT, new TransportFactory());
                    }
                    RawResponse conf = VigoConfig.transport.secondary.get("https://cdn.sdk.example/1/balancer?svcid=" + svcId, Collections.<String, String>emptyMap());
                    try {
                        CdnConfigParser.parse(conf.toJson());
                    } catch (JSONException | NullPointerException exception) {
                        Logger.warn("Telemetry", "CDN parsing exception: ", exception);
                    }
                    try {
                        Thread.sleep(CdnConfig.current.timeoutMillis);
                    } catch (InterruptedException e) {
                        Log.d("Telemetry", "doInBackground: Interrupted exception");
                    }
                }
                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Calls a no-argument method by name through reflection and reports whether it returned
     * non-null. getDeclaredMethod searches only the runtime class itself, not its superclasses, so
     * an inherited method reports false. Any failure is logged and reports false.
     */
    public static boolean hasNonNullResult(Object obj, String methodName) {
        Method method = null;
        try {
            method = obj.getClass().getDeclaredMethod(methodName);
            method.setAccessible(true);
            Object obj2 = method.invoke(obj);
            if (obj2 != null) {
                return true;
            }
        } catch (Exception e) {
            Logger.logError("Telemetry", e.toString());
        }
        return false;
    }

    /**
     * Custom fields are validated before any state changes, so a rejected map leaves the previous
     * session running untouched. Limits come from VigoConfig.maxCustomFields and maxCustomLength.
     */
    public void start3(String svcId, boolean transportTest, Map<String, String> customFields) {
        if (customFields != null) {
            if (customFields.size() > VigoConfig.maxCustomFields) {
                throw new IllegalArgumentException("Too big custom fields map");
            }
            for (Map.Entry<String, String> e : customFields.entrySet()) {
                if (e.getKey().length() > VigoConfig.maxCustomLength) {
                    throw new IllegalArgumentException("Too long key: " + e.getKey());
                }
                if (e.getValue().length() > VigoConfig.maxCustomLength) {
                    throw new IllegalArgumentException("Too long value: " + e.getValue());
                }
            }
        }

        this.apiCustomFields = customFields;
        this.svcId = svcId;

        // Start new session, every call it's new session

        try {
            // apiEnabled is set before the first snapshot, so createApiEvent below opens the
            // session's first event instead of returning early.
            apiEnabled = true;
            // Every call starts a new session: a fresh UUID, a reset transfer-time tracker and a
            // new session object in place of the earlier one.
            sessionId = UUID.randomUUID().toString();
            startTimeSource();
            try {
                sessionBuffer.reset();
                sessionBuffer.startObject((short) 7);
                // Session header: id, wall-clock start time and time zone offset in minutes,
                // daylight saving included. Example: a zone three hours ahead of UTC gives
                // 10800000 ms / 60000 = 180.
                sessionBuffer.putString(sessionId)
                        .putLong(System.currentTimeMillis())
                        .putShort((short) (Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis()) / 60000))
                        .endObject()
                        .finish(); // added to session immediately
            } catch (Exception e) {
                sessionBuffer.reset();
            }

            CallRequest bb = CallRequest.obtain();
            try {
                long timeOffset = SystemClock.elapsedRealtime();
                bb.clear();
                // The start snapshot opens the first api event, so measurements reported right
                // after start3 have an event to land in.
                bb = getNetworkInfo(bb, null, timeOffset);
                createApiEvent(bb, timeOffset);

                // With skipTransportTests, a test starts only when one is requested or the app is
                // in the background (backgroundPending set, foregroundPending clear). Otherwise a
                // test always starts: requested and background runs use TestConfigState, and
                // foreground runs use the config flow from TransportTestConfigRepository.
                if (skipTransportTests) {
                    if ((VigoLifecycleObserver.foregroundPending == false && VigoLifecycleObserver.backgroundPending) || transportTest) {
                        Logger.debug("Telemetry", "Alternate Transport Test Branch");
                        TransportTestExecutor.INSTANCE.start(context, TestConfigState.INSTANCE.getConfigState());
                    }
                } else {
                    if (transportTest) {
                        TransportTestExecutor.INSTANCE.start(context, TestConfigState.INSTANCE.getConfigState());
                    } else if (VigoLifecycleObserver.foregroundPending == false && VigoLifecycleObserver.backgroundPending) {
                        Logger.debug("Telemetry", "Start transport test in minimized mode");
                        TransportTestExecutor.INSTANCE.start(context, TestConfigState.INSTANCE.getConfigState());
                    } else {
                        Logger.debug("Telemetry", "Start transport test in foreground mode");
                        TransportTestExecutor.INSTANCE.start(context, TransportTestConfigRepository.INSTANCE.getConfigFlow(false));
                    }
                }
            } catch (Exception e) {
            } finally {
                bb.release();
            }
        } catch (Exception ex) {
            return;
        }
    }

    public void enablePlayback() {
        try {
            this.playbackEnabled = true;
        } catch (Exception ex) {
        }
    }

    /**
     * Appends the registered-cell buffer to sessions and the neighbour-cell buffer to metrics of
     * the open api event. A null buffer is skipped. With no open event nothing is kept.
     */
    public void enrichApiEvent(final CallRequest registered, final CallRequest inactive) {
        if (apiEnabled == false) {
            return;
        }
        try {
            synchronized (apiEvents) {
                apiEvents.update(new ObjectPool2.ItemFunction<EventBuffer>() {
                    @Override
                    public EventBuffer apply(EventBuffer eventBuffer) {
                        if (eventBuffer != null) {
                            if (registered != null) {
                                eventBuffer.sessions.append(registered);
                            }
                            if (inactive != null) {
                                eventBuffer.metrics.append(inactive);
                            }
                            Logger.debug("Telemetry", "Enrich API Event by registered/inactive measurements");
                            return eventBuffer;
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            Logger.error("Telemetry", "Exception: ", e);
        }
    }

    /**
     * Call-event counterpart of enrichApiEvent: registered cells go to sizeField and neighbour
     * cells to flagField.
     */
    public void enrichCallEvent(final CallRequest registered, final CallRequest inactive) {
        if (this.hasCallSessions() == false) {
            return;
        }
        try {
            synchronized (callEvents) {
                callEvents.update(new ObjectPool2.ItemFunction<PoolableItem>() {
                    @Override
                    public PoolableItem apply(PoolableItem item) {
                        if (item != null) {
                            if (registered != null) {
                                item.sizeField.append(registered);
                            }
                            if (inactive != null) {
                                item.flagField.append(inactive);
                            }
                            Logger.debug("Telemetry", "Enrich Call Event by registered/inactive measurements");
                            return item;
                        }

                        return null;
                    }
                });
            }
        } catch (Exception e) {
            Logger.error("Telemetry", "Exception: ", e);
        }
    }

    /**
     * Builds the query parameters of an api report; returns null when the report could not be built.
     */
    public Uri.Builder appendApiParams(String urlString, Uri.Builder uriBuilder, long timeOffset) {
        try {
            // Used here only to log whether the report is a gaming or an api report. The data key
            // below repeats the same lookup.
            if (VigoConfig.contentSessions != null) {
                MediaType eventCs = VigoConfig.contentSessions.getService(urlString);
                Logger.debug("Telemetry", "***Prepare message for " + (eventCs == MediaType.GAMING ? "Gaming***" : "Api***") + " with timeOffset: " + timeOffset);
            }

            // primaryBuffer gathers the report sections in order: custom fields, client info, an
            // optional perception object, the network object, the session header, the api event
            // header, then the drained timeline. The finally below releases it after its bytes are
            // encoded.
            CallRequest primaryBuffer = CallRequest.obtain();

            if (apiCustomFields != null) {
                CallRequest customBuffer = CallRequest.obtain();
                try {
                    customBuffer.startObject((short) 10); // custom map buffer
                    for (Map.Entry<String, String> e : apiCustomFields.entrySet()) {
                        customBuffer.putString(e.getKey());
                        customBuffer.putString(e.getValue());
                    }

                    customBuffer.endObject();
                    customBuffer.finish(); // immediate merging
                    primaryBuffer.append(customBuffer);
                } catch (Exception e) {
                    primaryBuffer.reset();
                } finally {
                    customBuffer.release();
                }
            }

            try {
                CallRequest networkBuffer = CallRequest.obtain();
                CallRequest networkInfoBuffer = CallRequest.obtain();
                networkInfoBuffer.clear();
                boolean drained = true;
                try {
                    CallRequest timelineAdditions = CallRequest.obtain();
                    try {
                        // sessions object
                        timelineAdditions.startObject((short) 6);

                        CallRequest clientInfo = buildClientInfo();
                        primaryBuffer.append(clientInfo);
                        Logger.verbose("clientInfo buffer: " + clientInfo);
                        clientInfo.release();

                        // The perception object is added only while the active session reports
                        // that it should report.
                        if (VigoSession.activeSession != null && VigoSession.activeSession.shouldReport()) {
                            Logger.debug("Telemetry", "fillApiUrlParams: feedback is ready, adding...");
                            CallRequest perceptionInfo = CallRequest.obtain();
                            perceptionInfo.startObject((short) 12);
                            perceptionInfo.putByte((byte) 1); // state
                            perceptionInfo.endObject(); // perceptionInfo object
                            perceptionInfo.finish();

                            primaryBuffer.append(perceptionInfo);
                            Logger.verbose("perceptionBuffer buffer: " + perceptionInfo);
                            perceptionInfo.release();
                        }

                        Logger.debug("Telemetry", "Get network information with timeOffset: " + timeOffset);
                        networkInfoBuffer = getNetworkInfo(networkInfoBuffer, null, timeOffset);
                        // Network object tagged 5: the snapshot followed by three zero shorts,
                        // finished at once.
                        networkBuffer.startObject((short) 5);
                        networkBuffer.append(networkInfoBuffer);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.endObject().finish(); // added to session immediately
                        primaryBuffer.append(networkBuffer);
                        Logger.verbose("networkInfo buffer: " + networkBuffer);

                        // The session header and the event sequence number are written under the
                        // sessionBuffer lock, so concurrent reports get distinct sequence numbers
                        // in the order they append.
                        synchronized (sessionBuffer) {
                            primaryBuffer.append(sessionBuffer);

                            CallRequest event = CallRequest.obtain();
                            event.startObject((short) 11);
                            event
                                    .putByte((byte) 0) // api call type
                                    .putInt(++apiEventSequence) // sequence number
                                    .putInt((int) timeOffset) // event start
                                    .endObject()
                                    .finish();

                            primaryBuffer.append(event);
                            Logger.verbose("apiEvent buffer: " + event);
                            event.release();
                        }

                        // in case of no existing api events create a new one

                        if (apiEvents.isEmpty()) {
                            // With no queued event there is nothing to drain: the snapshot opens
                            // the first event, and this report carries no timeline.
                            createApiEvent(networkInfoBuffer, timeOffset);
                        } else {
                            synchronized (apiEvents) {
                                // The drain closes and serializes all queued events and reopens
                                // one seeded with this report's snapshot.
                                CallRequest drainedEvents = drainApiEvents(timelineAdditions, networkInfoBuffer, timeOffset);
                                if (drainedEvents != null) {
                                    drainedEvents.finish();
                                    primaryBuffer.append(drainedEvents);
                                } else {
                                    timelineAdditions.release();
                                    networkBuffer.release();
                                    networkInfoBuffer.release();
                                    primaryBuffer.release();
                                    drained = false;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        primaryBuffer.reset();
                    } finally {
                        timelineAdditions.release();
                    }
                } catch (Exception e) {
                } finally {
                    networkBuffer.release();
                }
                networkInfoBuffer.release();
                if (!drained) {
                    return null;
                }

                // Query parameters: svcid from the argument, cid the default user id, sid only
                // when a session id exists, eid the hashed device id, a fixed protocol version,
                // then the report under game or api depending on the content-session service.
                uriBuilder = uriBuilder
                        .appendQueryParameter("svcid", urlString)
                        .appendQueryParameter("cid", VigoConfig.defaultUserId);
                if (sessionId != null && !sessionId.isEmpty()) {
                    uriBuilder = uriBuilder.appendQueryParameter("sid", sessionId);
                }
                uriBuilder = uriBuilder
                        .appendQueryParameter("eid", context != null ? md5Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) : "")
                        .appendQueryParameter("v", Integer.toString(14));

                CdnSettings cs = VigoConfig.contentSessions;
                String dataKey = (cs != null && cs.getService(urlString) == MediaType.GAMING) ? "game" : "api";

                Logger.verbose("Full buffer: ");
                UiLogger.INSTANCE.printLongLog(primaryBuffer.toString());

                // The entire report is encoded into one query parameter, so the report size sets
                // the URL length.
                uriBuilder.appendQueryParameter(dataKey, Base64.encodeToString(primaryBuffer.toByteArray(), 11));
                return uriBuilder;
            } catch (Exception e) {
                // A failure here drops all queued api events and returns uriBuilder with whatever
                // parameters were already added.
                apiEvents.clear();
                return uriBuilder;
            } finally {
                primaryBuffer.release();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a call report for one call session id: custom fields, client info, the network
     * object, the session's request and event batch, then the drained call timeline. The method is
     * synchronized on the collector, so reports for different call sessions are built one at a
     * time. The session looked up by id is used only while at least one call session exists.
     */
    public synchronized Uri.Builder appendCallParams(String urlString, Uri.Builder uriBuilder, String id, long timeOffset) {
        Logger.debug("Telemetry", "***Prepare message for Call*** with timeOffset: " + timeOffset);
        SessionEventPayload session = findCallSession(id);

        try {
            CallRequest primaryBuffer = CallRequest.obtain();
            try {
                if (callCustomFields != null) {
                    CallRequest customBuffer = CallRequest.obtain();
                    try {
                        customBuffer.startObject((short) 10); // custom map buffer
                        for (Map.Entry<String, String> e : callCustomFields.entrySet()) {
                            customBuffer.putString(e.getKey());
                            customBuffer.putString(e.getValue());
                        }
                        customBuffer.endObject();
                        customBuffer.finish(); // immediate merging

                        primaryBuffer.append(customBuffer);
                    } catch (Exception e) {
                        primaryBuffer.reset();
                    } finally {
                        customBuffer.release();
                    }
                }

                CallRequest networkBuffer = CallRequest.obtain();
                CallRequest networkInfoBuffer = CallRequest.obtain();
                try {
                    CallRequest timelineAdditions = CallRequest.obtain();
                    try {
                        // sessions object
                        timelineAdditions.startObject((short) 6);

                        CallRequest clientInfo = buildClientInfo();
                        primaryBuffer.append(clientInfo);
                        clientInfo.release();

                        Logger.debug("Telemetry", "Get network information with timeOffset: " + timeOffset);
                        // The same snapshot buffer feeds the network object and seeds the reopened
                        // call event in drainCallEvents.
                        CallRequest networkInfo = getNetworkInfo(networkInfoBuffer, null, timeOffset);
                        networkBuffer.startObject((short) 5);
                        networkBuffer.append(networkInfo);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.endObject().finish(); // added to session immediately
                        primaryBuffer.append(networkBuffer);

                        if (this.hasCallSessions()) {
                            CallRequest eventBuffer = session.buildSessionRequest();

                            primaryBuffer.append(eventBuffer);
                            eventBuffer.release();
                            Logger.debug("call ev queue", String.valueOf(session.pendingCount()));

                            CallRequest callBuffer = session.buildEventBatch();
                            primaryBuffer.append(callBuffer);
                            callBuffer.release();
                        }
                        // callEvents is shared by all call sessions, so whichever session's report
                        // is built first after events queue up carries their timeline.
                        if (callEvents.isEmpty() == false) {
                            timelineAdditions = drainCallEvents(timelineAdditions, networkInfo, timeOffset).finish();
                            primaryBuffer.append(timelineAdditions);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        primaryBuffer.reset();
                    } finally {
                        timelineAdditions.release();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    networkBuffer.release();
                }

                byte[] fullBytes = primaryBuffer.toByteArray();

                uriBuilder = uriBuilder
                        .appendQueryParameter("svcid", urlString)
                        .appendQueryParameter("cid", VigoConfig.defaultUserId)
                        .appendQueryParameter("sid", id)
                        .appendQueryParameter("eid", context != null ? md5Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) : "")
                        .appendQueryParameter("v", Integer.toString(14))
                        .appendQueryParameter("call", Base64.encodeToString(fullBytes, 11)); // add params to request
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                primaryBuffer.release();
            }

            return uriBuilder;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a playback report for session id from the pool passed in. When extraMeasurements is
     * given it becomes the report buffer, with the custom, client, network and timeline sections
     * appended after its contents. The finally releases the report buffer in both cases, so the
     * caller hands over extraMeasurements. If the pool is empty, nothing is drained;
     * createPlaybackEvent hands a first event to the session trackers instead.
     */
    public Uri.Builder appendPlaybackParams(Uri.Builder uriBuilder, String localSvcId, String id, CallRequest extraMeasurements, ObjectPool2<PooledSession> sessions, Map<String, String> customParameterMap, long timeOffset) {
        try {
            Logger.debug("Telemetry", "***Prepare message for Playback*** with timeOffset: " + timeOffset);

            boolean builderToFree = (extraMeasurements == null);
            CallRequest primaryBuffer = (builderToFree) ? CallRequest.obtain() : extraMeasurements;
            if (customParameterMap != null) {
                CallRequest customBuffer = CallRequest.obtain();
                try {
                    customBuffer.startObject((short) 10); // custom map buffer
                    for (Map.Entry<String, String> e : customParameterMap.entrySet()) {
                        customBuffer.putString(e.getKey());
                        customBuffer.putString(e.getValue());
                    }

                    customBuffer.endObject();
                    customBuffer.finish(); // immediate merging
                    primaryBuffer.append(customBuffer);
                } catch (Exception e) {
                    // A custom-field failure resets the whole report buffer, any extraMeasurements
                    // content included.
                    primaryBuffer.reset();
                    Logger.warn("Telemetry", "Exception: ", e);
                } finally {
                    customBuffer.release();
                }
            }

            try {
                CallRequest networkBuffer = CallRequest.obtain();
                CallRequest networkInfoBuffer = CallRequest.obtain();
                networkInfoBuffer.clear();
                try {
                    CallRequest timelineAdditions = CallRequest.obtain();

                    try {
                        // sessions object
                        timelineAdditions.startObject((short) 6);

                        CallRequest clientInfo = buildClientInfo();
                        primaryBuffer.append(clientInfo);
                        clientInfo.release();

                        Logger.debug("Telemetry", "Get network information with timeOffset: " + timeOffset);

                        networkInfoBuffer = getNetworkInfo(networkInfoBuffer, null, timeOffset);
                        networkBuffer.startObject((short) 5);
                        networkBuffer.append(networkInfoBuffer);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.putShort((short) 0);
                        networkBuffer.endObject().finish(); // added to session immediately
                        primaryBuffer.append(networkBuffer);

                        if (sessions.isEmpty() == false) {
                            // The reopened playback event is seeded with this report's snapshot.
                            timelineAdditions = drainPlaybackEvents(timelineAdditions, sessions, networkInfoBuffer, timeOffset).finish();
                            primaryBuffer.append(timelineAdditions);
                        } else {
                            createPlaybackEvent(networkInfoBuffer, timeOffset);
                        }
                    } catch (Exception ex) {
                        primaryBuffer.reset();
                        Logger.warn("Telemetry", "Exception: ", ex);
                    } finally {
                        timelineAdditions.release();
                    }
                } catch (Exception ex) {
                    Logger.warn("Telemetry", "Exception: ", ex);
                } finally {
                    networkBuffer.release();
                    networkInfoBuffer.release();
                }

                uriBuilder = uriBuilder
                        .appendQueryParameter("svcid", localSvcId)
                        .appendQueryParameter("cid", VigoConfig.defaultUserId)
                        .appendQueryParameter("sid", id)
                        .appendQueryParameter("eid", context != null ? md5Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) : "")
                        .appendQueryParameter("v", Integer.toString(14))
                        .appendQueryParameter("pb", Base64.encodeToString(primaryBuffer.toByteArray(), 11));
            } catch (Exception ex) {
                // On failure the pool passed in is cleared, which drops its queued playback
                // events.
                sessions.clear();
                Logger.warn("Telemetry", "Exception: ", ex);
            } finally {
                primaryBuffer.release();
            }

            return uriBuilder;
        } catch (Exception error) {
            Logger.warn("Telemetry", "Exception: ", error);
            return null;
        }
    }

    String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the transfer-tracker total built up by addSuccessApiMeasurement since the last
     * startTimeSource. createApiEvent and drainApiEvents write it when they close an event.
     */
    public int getElapsedTime() {
        return timeSource.total();
    }

    /**
     * Adds an erroneous request to the open api event's counters for (category, host): bandwidth
     * counts requests, arfcn sums RTT and psc sums requestPt. Example: two errors with RTT 120 and
     * 80 give bandwidth 2 and arfcn 200. The first report for a host also starts a bandwidth test
     * for it, unless transport tests are skipped.
     */
    @Override
    public void addErrorApiMeasurement(final byte category, final int requestRTT, final int requestPt, final String host) {
        if (apiEnabled == false) {
            return;
        }
        Logger.debug("Telemetry", "AddErrorApiMeasurement - category=" + category + " requestRTT=" + requestRTT + " requestPt=" + requestPt + " host=" + host);
        try {
            synchronized (apiEvents) {
                apiEvents.update(new ObjectPool2.ItemFunction<EventBuffer>() {
                    @Override
                    public EventBuffer apply(EventBuffer m) {
                        if (m != null) {
                            CellStats data;
                            // Pair equality compares both members, so a freshly built Pair works
                            // as a lookup key. A null host is a valid key and is written as an
                            // empty string when drained.
                            if (m.statsByKey.containsKey(new Pair<Byte, String>(category, host))) {
                                data = m.statsByKey.get(new Pair<Byte, String>(category, host));
                            } else {
                                data = CellStats.obtain();
                                m.statsByKey.put(new Pair<Byte, String>(category, host), data);
                            }

                            data.bandwidth++;
                            data.arfcn += requestRTT;
                            data.psc += requestPt;
                        }
                        return m;
                    }
                });
            }

            if (skipTransportTests == false && host != null && testedHosts.add(host)) {
                TransportTestLauncher.startBandwidthTest(svcId, host, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Success reports are counted under the current api service id.
     */
    @Override
    public void reportApiSuccess(byte category, int requestRTT, int requestPt, long length, String host) {
        addSuccessApiMeasurement(this.svcId, category, requestRTT, requestPt, length, host);
    }

    /**
     * Counts a failed request for (category, host) in bsic of the open api event. It adds no
     * timing and starts no bandwidth test.
     */
    @Override
    public void countFailedApiMeasurement(final byte category, final String host) {
        if (apiEnabled == false) {
            return;
        }
        Logger.debug("Telemetry", "countFailedApiMeasurement - category=" + category + " host=" + host);
        try {
            synchronized (apiEvents) {
                apiEvents.update(new ObjectPool2.ItemFunction<EventBuffer>() {
                    @Override
                    public EventBuffer apply(EventBuffer m) {
                        if (m != null) {
                            CellStats data;
                            if (m.statsByKey.containsKey(new Pair<Byte, String>(category, host))) {
                                data = m.statsByKey.get(new Pair<Byte, String>(category, host));
                            } else {
                                data = CellStats.obtain();
                                m.statsByKey.put(new Pair<Byte, String>(category, host), data);
                            }
                            data.bsic++;
                        }
                        return m;
                    }
                });
            }
        } catch (Exception e) { }
    }

    /**
     * Routes a transport-test delta by record type. Playback results go to every session tracker
     * along with the host's address bytes. Api results are accumulated into the open api event
     * through addApiTransportMeasurement. Any other type is ignored. Each branch first checks that
     * its kind is enabled.
     */
    @Override
    public void addTransportMeasurement(DnsRecordType recordType, byte category, String host, byte[] id, Request.MeasurementDelta measurementDelta) {
        switch (recordType) {
            case PLAYBACK_TEST: {
                if (!playbackEnabled) {
                    return;
                }
                try {
                    // InetAddress.getByName returns numeric addresses without a lookup but
                    // resolves names through DNS, so this call can block the calling thread.
                    InetAddress addr = InetAddress.getByName(host);
                    for (int i = 0; i < VigoConfig.sessions.size(); i++) {
                        VigoSession session = VigoConfig.sessions.get(VigoConfig.sessions.keyAt(i));
                        if (session != null) {
                            if (session.getTracker() != null) {
                                session.getTracker().addMeasurement(category, addr.getAddress(), id, measurementDelta);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.warn("Telemetry", "addPbTransportMeasurement: Exception: ", ex);
                }
                break;
            }
            case API_TEST: {
                if (!apiEnabled) {
                    return;
                }
                try {
                    // resolveHost also accepts URIs. A host that cannot be resolved is logged and
                    // its delta is dropped.
                    InetAddress addr = this.resolveHost(host);
                    if (addr == null) {
                        Logger.logError("Telemetry", "invalid host passed: " + category + " " + host);
                        return;
                    }
                    addApiTransportMeasurement(category, addr.getAddress(), id, measurementDelta);
                } catch (Exception ex) {
                    Logger.warn("Telemetry", "addApiTransportMeasurement Exception: " + category + " " + host, ex);
                }
                break;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Schedules the DataUpdaters cell-info and Wi-Fi scan tasks at a fixed rate with no initial
     * delay. Each is scheduled at most once: a future is created only while the stored one is
     * null, checked under the task's monitor. The connectivity receiver is replaced on every call,
     * and any previous one is unregistered first, so only one stays registered.
     */
    public void startBackgroundTasks(boolean geoloc, boolean wifi) {
        if (geoloc) {
            Pair task = DataUpdaters.cellInfoTask;
            synchronized (task) {
                if (DataUpdaters.cellInfoFuture == null) {
                    // The task pair holds the Runnable in first and the period in milliseconds in
                    // second.
                    DataUpdaters.cellInfoFuture = scheduler.scheduleAtFixedRate((Runnable) task.first, 0L, (Long) task.second, TimeUnit.MILLISECONDS);
                }
            }
        }
        if (wifi) {
            Pair task = DataUpdaters.wifiScanTask;
            synchronized (task) {
                if (DataUpdaters.wifiScanFuture == null) {
                    DataUpdaters.wifiScanFuture = scheduler.scheduleAtFixedRate((Runnable) task.first, 0L, (Long) task.second, TimeUnit.MILLISECONDS);
                }
            }
        }

        VigoConnectivityReceiver receiver = new VigoConnectivityReceiver();
        VigoConnectivityReceiver oldReceiver = this.connectivityReceiver.getAndSet(receiver);

        if (oldReceiver != null) {
            VigoConfig.appContext.unregisterReceiver(oldReceiver);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        VigoConfig.appContext.registerReceiver(receiver, filter);
    }

    /**
     * cancel(false) lets an iteration that is already running finish. Clearing the futures lets a
     * later startBackgroundTasks schedule the tasks again.
     */
    public void stopBackgroundTasks() {
        synchronized (DataUpdaters.cellInfoTask) {
            if (DataUpdaters.cellInfoFuture != null) {
                DataUpdaters.cellInfoFuture.cancel(false);
                DataUpdaters.cellInfoFuture = null;
            }
        }
        synchronized (DataUpdaters.wifiScanTask) {
            if (DataUpdaters.wifiScanFuture != null) {
                DataUpdaters.wifiScanFuture.cancel(false);
                DataUpdaters.wifiScanFuture = null;
            }
        }
        VigoConnectivityReceiver oldReceiver = this.connectivityReceiver.getAndSet(null);
        if (oldReceiver != null) {
            VigoConfig.appContext.unregisterReceiver(oldReceiver);
        }
    }

    /**
     * Handles a changed cell list. It builds a snapshot from the given cells, opens a new event of
     * each enabled kind, and has each unpaused playback tracker dispatch event code -7 at this
     * time. It then sends an api report, and one call report per call session, through
     * VigoSession.sessionLock. A null list falls back to the cached cells in addCellInfo.
     */
    public void onNetworkUpdate(List<RegisteredCellHolder> cells) {
        Logger.debug("Telemetry", "network update triggered: cells changed: " + ((cells == null) ? 0 : cells.size()));
        CallRequest bb = CallRequest.obtain();
        try {
            long timeOffset = SystemClock.elapsedRealtime();
            bb.clear();
            CallRequest networkInfo = fillNetworkInfo(bb, null, cells, timeOffset);
            createApiEvent(networkInfo, timeOffset);
            createPlaybackEvent(networkInfo, timeOffset);
            createCallEvent(networkInfo, timeOffset);

            int len;
            for (int i = 0; i < (len = VigoConfig.sessions.size()); i++) {
                VigoSession session = VigoConfig.sessions.get(VigoConfig.sessions.keyAt(i));
                if (session != null && session.getTracker() != null && !session.tracker.paused) {
                    session.getTracker().dispatchEvent((byte) -7, -1L, 0L, timeOffset);
                }
            }

            if (apiEnabled) {
                String uri = SdkConfig.getBaseUrl() + "/uxzoom/3/notify";
                Uri.Builder uriBuilder = VigoConfig.config.appendApiParams(svcId, Uri.parse(uri).buildUpon(), timeOffset);
                if (uriBuilder != null) {
                    Uri newUri = uriBuilder.build();
                    UriEntry entry = new UriEntry();
                    entry.uri = newUri;
                    entry.timestamp = System.currentTimeMillis();
                    VigoSession.sessionLock.send(entry);
                }
            }
            if (this.hasCallSessions()) {
                String uri = SdkConfig.getBaseUrl() + "/uxzoom/3/notify";
                for (String id : callSessions.keySet()) {
                    Uri newUri = appendCallParams(callSvcId, Uri.parse(uri).buildUpon(), id, timeOffset).build();
                    UriEntry entry = new UriEntry();
                    entry.uri = newUri;
                    entry.timestamp = System.currentTimeMillis();
                    VigoSession.sessionLock.send(entry);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Skips all work when no kind of session is active. Otherwise the new location goes straight
     * into the snapshot, which closes and reopens the events of each enabled kind.
     */
    @Override
    public void onCellLocationChanged(CellLocation location) {
        if (playbackEnabled == false && apiEnabled == false && !this.hasCallSessions()) {
            return;
        }
        try {
            CallRequest bb = CallRequest.obtain();
            try {
                long timeOffset = SystemClock.elapsedRealtime();
                bb.clear();
                bb = getNetworkInfo(bb, location, timeOffset);
                createApiEvent(bb, timeOffset);
                createPlaybackEvent(bb, timeOffset);
                createCallEvent(bb, timeOffset);

            } catch (Exception e) {

            } finally {
                bb.release();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Stores the new state and network type in ConnectionUtils on the callback thread, then does
     * the rest on a new thread. Only DATA_DISCONNECTED and DATA_CONNECTED take a snapshot and open
     * new events. Only DATA_CONNECTED also dispatches to playback trackers and sends api and call
     * reports; other states change nothing more.
     */
    @Override
    public void onDataConnectionStateChanged(final int state, final int networkType) {
        ConnectionUtils.Companion a = ConnectionUtils.Companion;
        a.setLastNetworkType(networkType);
        a.setLastNetworkState(state);


        try {
            Thread networkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The activity check runs on the new thread, so a thread starts on every
                    // callback, even when nothing is active.
                    if (!isPlaybackEnabled(TelephonyCollector.this) && !isApiEnabled(TelephonyCollector.this) && !hasCallSessionsOf(TelephonyCollector.this)) {
                        return;
                    }
                    long timeOffset = SystemClock.elapsedRealtime();
                    try {
                        if (state == TelephonyManager.DATA_DISCONNECTED || state == TelephonyManager.DATA_CONNECTED) {
                            CallRequest bb = CallRequest.obtain();
                            try {
                                bb.clear();
                                bb = getNetworkInfoFor(TelephonyCollector.this, bb, null, timeOffset);
                                createApiEventFor(TelephonyCollector.this, bb, timeOffset);
                                createPlaybackEventFor(TelephonyCollector.this, bb, timeOffset);
                                createCallEventFor(TelephonyCollector.this, bb, timeOffset);
                                TriggersManager.INSTANCE.onConnectionTechnologyChanged(networkType);
                            } catch (Exception e) {
                            } finally {
                                bb.release();
                            }

                            if (state == TelephonyManager.DATA_CONNECTED) {
                                if (isPlaybackEnabled(TelephonyCollector.this)) {
                                    for (int i = 0; i < VigoConfig.sessions.size(); i++) {
                                        VigoSession session = VigoConfig.sessions.get(VigoConfig.sessions.keyAt(i));
                                        if (session != null) {
                                            if (session.getTracker() != null) {
                                                if (session.getTracker().paused == false) {
                                                    session.getTracker().dispatchEvent((byte) -7, -1L, 0L, timeOffset);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (isApiEnabled(TelephonyCollector.this)) {
                                    String uri = SdkConfig.getBaseUrl() + "/uxzoom/3/notify";

                                    Uri.Builder uriBuilder = VigoConfig.config.appendApiParams(getServiceId(TelephonyCollector.this), Uri.parse(uri).buildUpon(), timeOffset);
                                    if (uriBuilder != null) {
                                        Uri newUri = uriBuilder.build();
                                        UriEntry entry = new UriEntry();
                                        entry.uri = newUri;
                                        entry.timestamp = System.currentTimeMillis();
                                        VigoSession.sessionLock.send(entry);
                                    }
                                }

                                if (hasCallSessionsOf(TelephonyCollector.this)) {
                                    String uri = SdkConfig.getBaseUrl() + "/uxzoom/3/notify";

                                    for (Object key : getCallSessions(TelephonyCollector.this).keySet()) {
                                        String id = (String) key;
                                        TelephonyCollector collector = TelephonyCollector.this;
                                        Uri newUri = collector.appendCallParams(getCallServiceId(collector), Uri.parse(uri).buildUpon(), id, timeOffset).build();
                                        UriEntry entry = new UriEntry();
                                        entry.uri = newUri;
                                        entry.timestamp = System.currentTimeMillis();
                                        VigoSession.sessionLock.send(entry);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            });
            networkThread.start();
        } catch (Throwable err) {

        }
    }

    /**
     * TelephonyDisplayInfo exists from Android 11. Its values are only stored in ConnectionUtils.
     */
    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ConnectionUtils.Companion a = ConnectionUtils.Companion;
            a.setNrState(telephonyDisplayInfo.getOverrideNetworkType());
            a.setOverrideNetworkType(telephonyDisplayInfo.getNetworkType());
        }
    }

    /**
     * Updates the carrier aggregation state before the activity check, so the flag and bandwidths
     * stay current even while no session runs. Example: bandwidths [20000, 10000] with an unknown
     * flag give 1, and a single bandwidth gives 0. When no bandwidth list is read, the flag from
     * the service state is stored as it is and the previous bandwidth array is kept.
     */
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        byte monitoredCarrierAggregationFlag = cellEncoder.readCarrierAggregation(serviceState);
        int[] currentCarrierBandwidths = cellEncoder.copyCellBandwidths(serviceState);

        if (currentCarrierBandwidths != null) {
            // A copy is stored, so later changes to the array returned by cellEncoder do not alter
            // the reported values.
            carrierBandwidths = Arrays.copyOf(currentCarrierBandwidths, currentCarrierBandwidths.length);
            // unknown flag is derived from the number of aggregated bandwidths
            if (monitoredCarrierAggregationFlag == -1) {
                monitoredCarrierAggregationFlag = currentCarrierBandwidths.length > 1 ? (byte) 1 : (byte) 0;
            }
        }
        Logger.debug("Telemetry", "Carrier Aggregation Flag: " + monitoredCarrierAggregationFlag);
        carrierAggregationFlag = monitoredCarrierAggregationFlag;
        if (playbackEnabled == false && apiEnabled == false && !this.hasCallSessions()) {
            return;
        }
        try {
            CallRequest bb = CallRequest.obtain();
            try {
                long timeOffset = SystemClock.elapsedRealtime();
                bb.clear();
                bb = getNetworkInfo(bb, null, timeOffset);
                createApiEvent(bb, timeOffset);
                createPlaybackEvent(bb, timeOffset);
                createCallEvent(bb, timeOffset);

                // After the snapshot and the events, the active connection type is passed to
                // TriggersManager.
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                TriggersManager.INSTANCE.onConnectionTechnologyChanged(netInfo.getType());
            } catch (Exception e) {

            } finally {
                bb.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Limits signal updates to one per 10 ms and passes each snapshot to the playback trackers,
     * the open api event and the open call event. Example: with lastSignalTime 1000, an update at
     * 1005 is filtered, while one at 1010 passes and becomes the new last time. A filtered update
     * still reaches a tracker that has queued events. The first tracker without queued events
     * makes the method return, so later trackers and the api and call events miss that update.
     */
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        try {
            if (VigoConfig.isDisabled == false) {
                long timeOffset = SystemClock.elapsedRealtime();

                Logger.debug("Telemetry", "onSignalStrengthsChanged callback with timeOffset: " + timeOffset);
                boolean timeDiffFine = true;
                // signals arriving within 10 ms of the previous one are filtered
                if (lastSignalTime + 10 > timeOffset) {
                    Logger.debug("Telemetry", "onSignalStrengths timeOffset isn't suitable");
                    timeDiffFine = false;
                } else {
                    lastSignalTime = timeOffset;
                }
                // Nothing is built unless the event queue reports active. lastSignalTime is
                // updated before this check either way.
                if (VigoConfig.eventQueue.isActive()) {
                    CallRequest bb = CallRequest.obtain();
                    try {
                        bb = addSignalStrength(signalStrength, bb, timeOffset);
                        // add signal to current playbackTracker
                        if (playbackEnabled == true) {
                            for (int i = 0; i < VigoConfig.sessions.size(); i++) {
                                VigoSession session = VigoConfig.sessions.get(VigoConfig.sessions.keyAt(i));
                                if (session != null) {
                                    if (session.getTracker() != null) {
                                        if (timeDiffFine || session.getTracker().hasQueuedEvents()) {
                                            Logger.debug("Telemetry", "add Signal to current delegate: " + i + " with timeoffset: " + timeOffset + " svcid: " + session.contentKey);
                                            session.getTracker().addSignalMeasurement(bb);
                                        } else {
                                            Logger.debug("Telemetry", "Filtered Signal to current delegate: " + i + " with timeoffset: " + timeOffset + " svcid: " + session.contentKey);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        if (!timeDiffFine && !apiEvents.isEmpty()) {
                            Logger.debug("Telemetry", "ApiSignalMeasurement filtered");
                            return;
                        }
                        addApiSignalMeasurement(bb);

                        if (!timeDiffFine && !callEvents.isEmpty()) {
                            Logger.debug("Telemetry", "CallSignalMeasurement filtered");
                            return;
                        }
                        addCallSignalMeasurement(bb);
                    } catch (Exception e) {
                    } finally {
                        bb.release();
                    }
                }
            }
        } catch (Exception err) {

        }
    }

    /**
     * Passes false and the snapshot time to DataUpdaters.updateCellInfo. addCellInfo calls it
     * before reading the cached cells.
     */
    public void refreshTimeOffset(long timeOffset) {
        DataUpdaters.updateCellInfo(false, timeOffset);
    }

    /**
     * Adds a transport delta to the open api event under the key (category, address bytes, id).
     * For a key already present, the new delta goes to its stored delta's accumulate. A new key
     * gets a pooled Request that holds the delta. drainApiEvents later writes each key and its
     * delta buffer into the measures object.
     */
    void addApiTransportMeasurement(final byte category, final byte[] hostName, final byte[] id, final Request.MeasurementDelta delta) {
        if (apiEnabled == false) {
            return;
        }
        try {
            synchronized (apiEvents) {
                apiEvents.update(new ObjectPool2.ItemFunction<EventBuffer>() {
                    @Override
                    public EventBuffer apply(EventBuffer m) {
                        if (m != null) {
                            TaggedBytes key = new TaggedBytes(category, hostName, id);
                            if (m.handlersByKey.containsKey(key)) {
                                m.handlersByKey.get(key).delta.accumulate(delta);
                            } else {
                                Request data = Request.obtain();
                                data.delta = delta;
                                m.handlersByKey.put(key, data);
                            }
                        }
                        return m;
                    }
                });
            }
        } catch (Exception ex) {
            Logger.logError("Telemetry", "Exception: " + ex.toString());
        }
    }

    /**
     * Builds an api report for the current service id through VigoConfig.config and queues it
     * through VigoSession.sessionLock. Nothing is sent when the SDK is disabled or the report
     * cannot be built.
     */
    public void sendApiChangesHeartbeat() {
        try {
            if (VigoConfig.isDisabled == false) {
                long timeOffset = SystemClock.elapsedRealtime();

                Logger.debug("Telemetry", "ApiChangesHeartbeat with timeOffset: " + timeOffset);

                String uri = SdkConfig.getBaseUrl() + "/uxzoom/3/notify";
                Uri.Builder uriBuilder = VigoConfig.config.appendApiParams(this.svcId, Uri.parse(uri).buildUpon(), timeOffset);
                if (uriBuilder != null) {
                    Uri newUri = uriBuilder.build();
                    UriEntry entry = new UriEntry();
                    entry.uri = newUri;
                    entry.timestamp = System.currentTimeMillis();
                    VigoSession.sessionLock.send(entry);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets the transfer-interval tracker; start3 calls it for each new session.
     */
    public void startTimeSource() {
        timeSource.reset();
    }

    /**
     * The heartbeat goes out before apiEnabled is cleared, because drainApiEvents and the
     * measurement methods do nothing once it is false. Transport tests are then stopped and the
     * tested-host set is cleared, so the next session tests hosts again. Calling stop while api is
     * not enabled does nothing.
     */
    public void stop() {
        try {
            if (apiEnabled) {
                sendApiChangesHeartbeat();
                apiEnabled = false;
                TransportTestExecutor.INSTANCE.stop();
                testedHosts.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds a successful request to the open api event's counters for (category, host): lac counts
     * requests, mcc sums time, mnc sums size and timestamp sums contentLength. A request with a
     * positive content length also adds the interval from now minus time to now to the transfer
     * tracker; for time 250 at elapsed 90000 that is 89750 to 90000. The first success for a host
     * starts a bandwidth test under id, unless transport tests are skipped.
     */
    void addSuccessApiMeasurement(String id, final byte category, final int time, final int size, final long contentLength, final String host) {
        if (this.apiEnabled) {
            Logger.debug("Telemetry", "AddSuccessApiMeasurement - category=" + category + " requestRTT=" + time + " requestPt=" + size + " contentLength=" + contentLength + " host=" + host);
            try {
                synchronized (apiEvents) {
                    apiEvents.update(new ObjectPool2.ItemFunction<EventBuffer>() {
                        @Override
                        public EventBuffer apply(EventBuffer m) {
                            if (m != null) {
                                CellStats data;
                                if (m.statsByKey.containsKey(new Pair<Byte, String>(category, host))) {
                                    data = m.statsByKey.get(new Pair<Byte, String>(category, host));
                                } else {
                                    data = CellStats.obtain();
                                    m.statsByKey.put(new Pair<Byte, String>(category, host), data);
                                }

                                data.lac++;
                                data.mcc += time;
                                data.mnc += size;
                                data.timestamp += contentLength;

                                if (contentLength > 0) {
                                    long realtime = SystemClock.elapsedRealtime();
                                    getTimeSource(TelephonyCollector.this).add(new Interval(realtime - time, realtime));
                                }
                            }
                            return m;
                        }
                    });
                }

                if (skipTransportTests == false && host != null && testedHosts.add(host)) {
                    TransportTestLauncher.startBandwidthTest(id, host, false);
                }
            } catch (Exception e) {
                Logger.error("Telemetry", "Exception: ", e);
            }
        }
    }

}
