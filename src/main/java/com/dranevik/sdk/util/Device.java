/*
 * Reads device facts from the platform: model and product strings from Build, the status bar
 * height from the system "android" dimension resource, and battery data from the sticky
 * ACTION_BATTERY_CHANGED broadcast. Both battery methods register a null receiver, which returns
 * the last sticky intent without subscribing, and then read its extras. getBatteryState packs the
 * level, charging state and plug type into a BatteryState, while getBatteryLevel returns only the
 * percentage.
 */
package com.dranevik.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;

public class Device {

    /**
     * String tags used as BatteryState values for chargingState and chargePlug, chosen from the
     * BatteryManager status and plug extras.
     */
    public static final String POWER_DISCONNECTED = "power_disconnected";
    public static final String POWER_CONNECTED = "power_connected";
    public static final String BATTERY_PLUGGED_USB = "battery_plugged_usb";
    public static final String BATTERY_PLUGGED_AC = "battery_plugged_ac";
    public static final String BATTERY_PLUGGED_WIRELESS = "battery_plugged_wireless";

    public static String getTechName() {
        return Build.MODEL;
    }

    public static String getMarketName() {
        return Build.PRODUCT;
    }

    public static int getStatusBarHeight(Context ctx) {
        // Stays 0 when the dimension is not found or the lookup throws, so callers get 0 instead
        // of an exception.
        int result = 0;
        try {
            int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = ctx.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException nfe) {
            // continue
        }
        return result;
    }

    /**
     * @return BatteryState where batteryLevel % (0 - 100), chargingState, chargePlug info
     */
    public static BatteryState getBatteryState(Context ctx) {
        ctx = ctx.getApplicationContext();
        // With a null receiver this only fetches the current sticky battery intent; nothing stays
        // registered, so no unregister is needed.
        Intent batteryStatus = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Are we charging / charged?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // BATTERY_STATUS_FULL also counts as charging, so a full battery on the charger reports
        // POWER_CONNECTED.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        String chargingState = null;
        if(isCharging) {
            chargingState = POWER_CONNECTED;
        } else {
            chargingState = POWER_DISCONNECTED;
        }
        // How are we charging?
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

        // Stays null when not charging, or when the plug extra matches none of the three types; a
        // missing extra reads as -1.
        String chargingPlugged = null;
        if(isCharging) {
            if(usbCharge) {
                chargingPlugged = BATTERY_PLUGGED_USB;
            }
            if(acCharge) {
                chargingPlugged = BATTERY_PLUGGED_AC;
            }
            if(wirelessCharge) {
                chargingPlugged = BATTERY_PLUGGED_WIRELESS;
            }
        }

        // battery level
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // -1 marks an unknown level when either extra is missing; otherwise level 45 with scale
        // 100 gives 45.0, and level 150 with scale 200 gives 75.0.
        float batteryPct = -1;
        if(level != -1 && scale != -1) {
            batteryPct = level / (float)scale * 100;
        }

        return new BatteryState(batteryPct, chargingState, chargingPlugged);
    }

    public static float getBatteryLevel(Context ctx) {
        ctx = ctx.getApplicationContext();
        Intent batteryStatus = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // battery level
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Same rule as getBatteryState: -1 if level or scale is missing, otherwise level / scale *
        // 100.
        float batteryPct = -1;
        if(level != -1 && scale != -1) {
            batteryPct = level / (float)scale * 100;
        }

        return batteryPct;
    }


    /**
     * Plain holder returned by getBatteryState; batteryLevel is a percentage or -1, and chargePlug
     * may be null.
     */
    public static class BatteryState {
        public float batteryLevel;
        public String chargingState, chargePlug;

        public BatteryState(float batteryLevel, String chargingState, String chargePlug) {
            this.batteryLevel = batteryLevel;
            this.chargingState = chargingState;
            this.chargePlug = chargePlug;
        }
    }
}
