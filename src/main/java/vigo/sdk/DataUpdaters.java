/*
 * Polls radio state in two background tasks. One asks Wi-Fi to scan once the permissions the
 * platform needs are granted. The other reads every visible cell and passes the registered ones to
 * the session state. Both read the shared VigoConfig statics, stop at once when
 * VigoConfig.isDisabled is set, and swallow every exception, so a failed poll never reaches the
 * caller.
 */
package vigo.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.velvinex.domain.Logger;
import com.velvinex.domain.UiLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

class DataUpdaters {

    /**
     * Runnable paired with 1000 * 60 = 60000; its run method only requests a scan and never reads
     * scan results itself.
     */
    static final Pair<? extends Runnable, Long> wifiScanTask = new Pair<>(new Runnable() {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            try {
                if (VigoConfig.isDisabled) {
                    return;
                }
                Context context = VigoConfig.config.context;

                // Default rule: any one of the three permissions is enough; the branches below
                // tighten it for specific platform and target versions.
                boolean hasPermissions = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);

                // Read from appContext while permissions are checked against config.context; a
                // null appContext ends the run through the catch below.
                int targetSdkVersion = VigoConfig.appContext.getApplicationInfo().targetSdkVersion;

                // The permissions required for a scan depend on the platform version and the target SDK
                if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.P) || ((Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) && (targetSdkVersion < Build.VERSION_CODES.Q))) {
                    // API 28, or API 29 for an app targeting below 29, needs coarse or fine
                    // location plus Wi-Fi state. Example: API 30 with target 28 matches neither
                    // branch and keeps the any-of-three default.
                    hasPermissions = ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                            && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);
                } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (targetSdkVersion >= Build.VERSION_CODES.Q)) {
                    // API 29 and up with target 29 and up: fine location is required, and coarse
                    // location no longer counts.
                    hasPermissions = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);
                }

                if (!hasPermissions) {
                    return;
                }

                // The boolean from startScan is ignored, and a null service skips the scan without
                // notice.
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    wifiManager.startScan();
                }
            } catch (Exception ignored) {
            }
        }
    }, 1000L * 60);


    /**
     * Runnable paired with 1000; each run stamps milliseconds since boot, taken before the cell
     * query, and passes it as the offset with isTimerTask set to true.
     */
    static final Pair<? extends Runnable, Long> cellInfoTask = new Pair<>(new Runnable() {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            long offsetTime = SystemClock.elapsedRealtime();
            Logger.log("cellInfoUpdater call from: " + this);
            DataUpdaters.updateCellInfo(true, offsetTime);
        }
    }, 1000L);

    static ScheduledFuture<?> cellInfoFuture = null;
    static ScheduledFuture<?> wifiScanFuture = null;

    /**
     * Reads every cell the telephony manager reports and logs each by radio type. Only registered
     * cells are forwarded to sessionState.reportCells, together with isTimerTask and offsettime.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    static void updateCellInfo(boolean isTimerTask, long offsettime) {
        // Any exception, including a SecurityException from getAllCellInfo when location
        // permission is missing, is swallowed and that update is dropped.
        try {
            if (VigoConfig.isDisabled) {
                return;
            }
            Logger.logTagged("VigoDataUpdaters", "cellInfoUpdater: " + isTimerTask + " timeOffset: " + offsettime);

            // Stays null when config holds no telephony manager, which leads to the no-report
            // branch below.
            List<CellInfo> cellInfoList = null;
            TelephonyManager telephonyManager = VigoConfig.config.telephonyManager;
            if (telephonyManager != null) {
                cellInfoList = telephonyManager.getAllCellInfo();
            }

            List<CellInfo> finalCellInfoList = new ArrayList<>();
            if (cellInfoList != null) {
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo == null) continue;
                    if (cellInfo instanceof CellInfoGsm) {
                        Logger.logTagged("VigoDataUpdaters", "GSM CellInfo: Register Status: " + cellInfo.isRegistered() + " " + ((CellInfoGsm) cellInfo).getCellIdentity().toString());
                        UiLogger.INSTANCE.addRecord("LATEST CELL INFO LOCATION", "GSM CellInfo: Register Status: " + cellInfo.isRegistered() + " area " + ((CellInfoGsm) cellInfo).getCellIdentity().getLac() + " cid " + ((CellInfoGsm) cellInfo).getCellIdentity().getCid(),false);
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        Logger.logTagged("VigoDataUpdaters", "WCDMA CellInfo: Register Status: " + cellInfo.isRegistered() + " " + ((CellInfoWcdma) cellInfo).getCellIdentity().toString());
                        UiLogger.INSTANCE.addRecord("LATEST CELL INFO LOCATION", "WCDMA CellInfo: Register Status: " + cellInfo.isRegistered() + " area " + ((CellInfoWcdma) cellInfo).getCellIdentity().getLac() + " cid " + ((CellInfoWcdma) cellInfo).getCellIdentity().getCid(),false);
                    } else if (cellInfo instanceof CellInfoLte) {
                        Logger.logTagged("VigoDataUpdaters", "LTE CellInfo: Register Status: " + cellInfo.isRegistered() + " " + ((CellInfoLte) cellInfo).getCellIdentity().toString());
                        UiLogger.INSTANCE.addRecord("LATEST CELL INFO LOCATION", "LTE CellInfo: Register Status: " + cellInfo.isRegistered() + " area" + ((CellInfoLte) cellInfo).getCellIdentity().getTac() + " cid " + ((CellInfoLte) cellInfo).getCellIdentity().getCi(), false);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
                        Logger.logTagged("VigoDataUpdaters", "NR CellInfo: Register Status: " + cellInfo.isRegistered() + " " + ((CellInfoNr) cellInfo).getCellIdentity().toString());
                        UiLogger.INSTANCE.addRecord("LATEST CELL INFO LOCATION", "NR CellInfo: Register Status: " + cellInfo.isRegistered() + " " + ((CellInfoNr) cellInfo).getCellIdentity().toString(),false);
                    }
                    // Only registered cells are reported; unregistered neighbours are logged but
                    // dropped.
                    if (cellInfo.isRegistered()) {
                        finalCellInfoList.add(cellInfo);
                    }

                }

                 // Called even when the filtered list is empty (for example, when no cell is
                 // registered), so the session gets an empty report rather than none.
                 VigoConfig.config.sessionState.reportCells(finalCellInfoList, isTimerTask, offsettime);
            } else {
                // A null list from getAllCellInfo or a missing manager sends no report at all.
                Logger.logTagged("VigoDataUpdaters", "cellInfoUpdater cellInfo is null");
            }
        } catch (Exception ignored) {
        }
    }
}
