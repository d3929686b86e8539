/*
 * Lists installed packages through PackageManager, overwriting each applicationInfo.name with the
 * app's label, and can drop system apps from that list. getInstalledApps returns null on failure,
 * and getInstalledNonSystemApps returns null when the lookup gives null or an empty list.
 */
package com.dranevik.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.Iterator;
import java.util.List;

public class PlatformStats {

    public static List<PackageInfo> getInstalledNonSystemApps(Context ctx) {
        List<PackageInfo> packs = getInstalledApps(ctx);

        // remove system apps
        if(packs != null && packs.size() > 0) {
            // filter out system apps
            Iterator<PackageInfo> iterator = packs.iterator();
            // Removes through the iterator so the list can be changed while walking it.
            while (iterator.hasNext()) {
                PackageInfo packageInfo = iterator.next();
                if (isSystemApp(packageInfo.applicationInfo)) {
                    iterator.remove();
                }
            }
        } else {
            packs = null;
        }

        return packs;
    }

    public static List<PackageInfo> getInstalledApps(Context ctx){
        List<PackageInfo> appList;
        try{
            PackageManager packageManager = ctx.getPackageManager();
            appList = packageManager.getInstalledPackages(0);
            // Populate name field because getInstalledPackages won't do it
            PackageInfo temp;
            for(int i = 0; i < appList.size(); i++){
                temp = appList.get(i);
                try {
                    CharSequence cs = packageManager.getApplicationLabel(temp.applicationInfo);
                    // Overwrites the name field with the label, so later code reads the label from
                    // applicationInfo.name.
                    temp.applicationInfo.name = String.valueOf(cs);
                } catch (Resources.NotFoundException e) { }
            }
        }catch(Exception e){
            // Any failure from the package manager gives null rather than a partial list.
            appList = null; // make sure value is altered appropriately
        }
        return appList;
    }

    private static boolean isSystemApp(ApplicationInfo applicationInfo) {
        // Bit test: any app with FLAG_SYSTEM set counts as a system app.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
