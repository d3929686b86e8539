/*
 * Static helpers for screen density, network quality, resources and blank-string checks, plus
 * launching the free.solnoto.net package. openApp checks whether that package has a launch intent:
 * if not, it opens the download link; if so, it sends the title to the activity that
 * findSolnotoNet resolves. Either way it pushes a startSolnoto Tag Manager event that records
 * which path was taken.
 */
package solnoto.fm.tools;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.List;

import solnoto.fm.R;
import solnoto.fm.App;

public class Tools {

    public static float pxFromDp(float dp) {
        // Multiplies by the display density; for example, 16 dp on a screen with density 2.0 gives
        // 32 px.
        return dp * App.getContext().getResources().getDisplayMetrics().density;
    }

    public static boolean isSolnotoInstall(Context context) {
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("free.solnoto.net");
        // A package with no launchable activity counts as not installed.
        return LaunchIntent != null;
    }

    public static boolean openApp(Context context, String title) {

        try {
            Intent sendIntent;
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("free.solnoto.net");

            if (LaunchIntent == null) {
                try {
                    TagManager.getInstance(context).getDataLayer().push(DataLayer.mapOf("event", "startSolnoto", "From", "Site"));
                    // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only from an
                    // Activity.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Tools.getResource().getString(R.string.solnoto_net_download_link))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException anfe) {
                    Logger.e(anfe);
                }
            } else {
                TagManager.getInstance(context).getDataLayer().push(DataLayer.mapOf("event", "startSolnoto", "From", "App"));
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                // The title is sent twice, once as the standard subject and once under a custom
                // extra key.
                sendIntent.putExtra("Search_from_Solnoto.FM", title);

                sendIntent.setComponent(findSolnotoNet(sendIntent));
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sendIntent);
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        // Returns true even when launching failed, because errors are only logged.
        return true;
    }

    private static ComponentName findSolnotoNet(Intent sendIntent) {
        // Starts from a fixed fallback component and replaces it with the first resolved activity
        // whose package name matches, ignoring case.
        List<ResolveInfo> resolveInfos = App.getContext().getPackageManager().queryIntentActivities(sendIntent, PackageManager.GET_RESOLVED_FILTER);
        ComponentName name = new ComponentName("free.solnoto.net", "free.solnoto.net.ui.activity.MainActivity");
        for (ResolveInfo info : resolveInfos) {
            if (info.activityInfo.packageName.equalsIgnoreCase("free.solnoto.net")) {

                name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                break;
            }
        }
        return name;
    }

    public static boolean isFastInternet(Context context) {
        boolean isGoodConnect = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // Wi-Fi always counts as fast; mobile counts only for the UMTS and HSPA-family
                // subtypes listed, so any other subtype, LTE included, gives false, as do no
                // active network and any exception.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    isGoodConnect = true;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Logger.d("isFastInternet - " + activeNetwork.getType());
                    switch (activeNetwork.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            isGoodConnect = true;

                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return isGoodConnect;
    }

    public static Resources getResource() {
        return App.getContext().getResources();
    }

    public static void debugToast(String message) {
    }

    public static Boolean isEmpty(String in) {
        // Null, empty and whitespace-only strings all count as empty; for example, "  " gives
        // true.
        if (in == null) return true;
        if (in.trim().length() == 0) return true;

        return false;
    }

}
