/*
 * Collects the device's DNS server addresses as strings from two sources: Android system
 * properties first, then the link properties of each network known to ConnectivityManager.
 * detectDnsServers tries the two lookups in that order and returns the first non-empty result, or
 * a shared empty array. Each lookup returns null, never an empty array, when it finds nothing or
 * catches an exception, so the caller only tests for null or zero length. Only the connectivity
 * lookup uses the context given to the constructor.
 */
package vigo.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static com.velvinex.domain.Logger.logDebugWithError;

public class DnsServersDetector
  {
    private static final String LOG_TAG = "DnsServersDetector";

    /**
     * Shared zero-length result, so detectDnsServers never returns null.
     */
    private static final String[] emptyServers = new String[0];


    /**
     * Visits every network, keeps only connected ones, and sorts their DNS addresses into two
     * lists: servers from networks that have a default route, and all others. For example, Wi-Fi
     * with a default route plus another connected network without one yields only the Wi-Fi
     * servers. The second list is used only when no connected network has a default route.
     * Duplicates are kept, and any exception is logged and turns into null.
     */
    private String[] getDnsFromConnectivity()
      {
        try {
          ArrayList<String> found = new ArrayList<String>();
          ArrayList<String> current = new ArrayList<String>();

          ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (cm != null) {
            //Detect DNS servers from connectivity manager
            for (Network net : cm.getAllNetworks()) {
              NetworkInfo ni = cm.getNetworkInfo(net);
              if (ni.isConnected()) {
                LinkProperties lp = cm.getLinkProperties(net);
                List<InetAddress> dns = lp.getDnsServers();
                if (hasDefaultRoute(lp)) {
                  for (InetAddress dnsAd : dns) {
                    found.add(dnsAd.getHostAddress());
                  }
                } else {
                  for (InetAddress dnsAd : dns) {
                    current.add(dnsAd.getHostAddress());
                  }
                }
              }
            }


          }

          // Use all if there are none from default route
          if (found.isEmpty())
            found.addAll(current);

          // An empty result falls through to null rather than an empty array.
          if (!found.isEmpty())
            return found.toArray(new String[found.size()]);
        } catch (Exception e) {
          logDebugWithError(LOG_TAG, "Exception detecting DNS servers using ConnectivityManager method", e);
        }
        return null;
      }


    /**
     * Reads net.dns1 to net.dns4 through the hidden SystemProperties.get method, found by
     * reflection. Accepted values keep property order and are not repeated, and any reflection
     * failure is logged and gives null.
     */
    private String[] getDnsFromSystemProperties()
      {
        // SystemProperties lookup is only used below API level 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          return null;

        ArrayList<String> found = new ArrayList<String>();
        try {
          Class SystemProperties = Class.forName("android.os.SystemProperties");
          Method method = SystemProperties.getMethod("get", new Class[]{String.class});

          String networkInterfaceNames[] = { "net.dns1", "net.dns2", "net.dns3", "net.dns4" };
          for (String propertyName : networkInterfaceNames) {

            //Detect DNS servers from system properties
            String dns = (String) method.invoke(null, propertyName);
            if (dns != null) {

              // accept IPv4 and IPv6 addresses
              boolean isValid = dns.matches("^\\d+(\\.\\d+){3}$") ||
                dns.matches("^[0-9a-f]+(:[0-9a-f]*)+:[0-9a-f]+$");
              if (isValid && !found.contains(dns))
                found.add(dns);
            }
          }
          if (!found.isEmpty())
            return found.toArray(new String[found.size()]);
        } catch (Exception e) {
          logDebugWithError(LOG_TAG, "Exception detecting DNS servers using SystemProperties method", e);
        }
        return null;
      }


    /**
     * A link with no routes yields false.
     */
    private boolean hasDefaultRoute(LinkProperties lp)
      {
        for (RouteInfo route : lp.getRoutes())
          if (route.isDefaultRoute())
            return true;
        return false;
      }


    /**
     * The system-property source returns null from API 26 on, so on those versions only the
     * connectivity source is used.
     */
    public String[] detectDnsServers()
      {
        //Detect DNS servers
        String dnses[] = getDnsFromSystemProperties();
        if (dnses != null && dnses.length > 0)
          return dnses;

        dnses = getDnsFromConnectivity();
        if (dnses != null && dnses.length > 0)
          return dnses;

        return emptyServers;
      }


    private Context context;


    public DnsServersDetector(Context context)
      {
        this.context = context;
      }

  }
