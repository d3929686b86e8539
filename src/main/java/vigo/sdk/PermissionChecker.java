/*
 * Reports which of a fixed list of Android permissions the app holds, packed as bits of one
 * integer.
 */
package vigo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class PermissionChecker {
    /**
     * The position of each permission is its bit number in the mask, so reordering or inserting
     * entries changes what every bit means.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PRECISE_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_NUMBERS
    };

    /**
     * Checks each listed permission against the context and returns the bits of the granted ones;
     * zero means none are granted.
     */
    int getGrantedPermissionsMask(@NonNull Context context) {
        int mask = 0;

        for (int i = 0; i < REQUIRED_PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(context, REQUIRED_PERMISSIONS[i]) ==
                    PackageManager.PERMISSION_GRANTED) {
                // Bit i stands for REQUIRED_PERMISSIONS[i]. For example, if only coarse location
                // (index 0) and network state (index 6) are granted, the result is 1 + 64 = 65.
                mask |= (1 << i);
            }
        }

        return mask;
    }
}
