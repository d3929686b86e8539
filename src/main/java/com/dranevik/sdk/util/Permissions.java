/*
 * Checks whether this process or its caller holds a permission, and lists the permissions the
 * app's manifest requests, either as a list or as newline-joined text.
 */
package com.dranevik.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    public static boolean checkPermission(Context ctx, String permission) {
        // Grants if either the current IPC caller or this app holds the permission; outside an IPC
        // call that is just this app.
        int res = ctx.checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";

    public static List<String> getPackagePermissions(Context ctx) {
        List<String> permissions = new ArrayList<>();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);

            if(packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    permissions.add(permission);
                }
            }
        } catch (Exception ignored) {}

        // Any failure yields the entries gathered so far, usually an empty list, but never null.
        return permissions;
    }

    public static String getPackagePermissionsAsString(Context ctx) {
        List<String> permissions = getPackagePermissions(ctx);

        StringBuilder sb = new StringBuilder();
        // Each permission is followed by "\n", so a non-empty result ends with a newline and no
        // permissions give "".
        for(String permission : permissions) {
            sb.append(permission);
            sb.append("\n");
        }
        return sb.toString();
    }
}
