/*
 * Runs as a WorkManager task that measures network quality toward one host and posts all results
 * as a single JSON object. doWork checks its sid, appCdnDomain and cl inputs and hashes sid into a
 * hex key that forms the service host name. It asks that host which target domain to test. It then
 * times the DNS lookup, a TCP connect, a full download, five pings and a hop-by-hop trace, in that
 * order, on the worker thread. The helpers share no fields, and a JSON, IO or digest error in any
 * step ends the run with Result.failure before anything is posted.
 */
package fm.solnoto.monitoring;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.M)
public class MonitoringWorker extends Worker {

    public MonitoringWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Joins the DNS server addresses of the active network with commas. Two servers give
     * "first,second" and none give an empty string.
     */
    @NonNull
    private String getDnsServers2(@NonNull ConnectivityManager manager) {
        final Network aNetwork = manager.getActiveNetwork();
        final LinkProperties linkProperties = manager.getLinkProperties(aNetwork);
        final List<InetAddress> dnsAddresses = linkProperties.getDnsServers();

        final List<String> ipStrings = new ArrayList<>(dnsAddresses.size());
        for (final InetAddress dnsAddress : dnsAddresses) {
            ipStrings.add(dnsAddress.getHostAddress());
        }
        return TextUtils.join(",", ipStrings);
    }

    /**
     * Runs ping with five probes and keeps the text between "time=" and " ms" on each reply line
     * that contains "from". Replies at 12.3 and 14 ms give "12.3,14", and lost probes add nothing.
     * Output is read to its end before destroy, so the call blocks until ping finishes.
     */
    @NonNull
    private String pingRtt(@NonNull String ip) throws IOException {
        final String[] cmd = {"ping", "-c", "5", ip};
        final Process process = Runtime.getRuntime().exec(cmd);

        final List<String> rttList = new ArrayList<>();
        try (final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                if (nextLine.contains("from") && nextLine.contains("time=") && nextLine.contains(" ms")) {
                    nextLine = nextLine.substring(nextLine.indexOf("time=") + 5, nextLine.indexOf(" ms"));
                    rttList.add(nextLine);
                }
            }
        } finally {
            process.destroy();
        }

        return TextUtils.join(",", rttList);
    }

    /**
     * Finds hops by sending one ping per TTL, counting up from 0, and taking the text after "rom
     * ", which matches both "From" and "from". Each collected hop, duplicates included, is then
     * pinged five times and returned in order as an object with ip and rtt.
     */
    @NonNull
    private JSONArray traceRoute(@NonNull String ip) throws IOException, JSONException {
        final List<String> ips = new ArrayList<>();
        String ipTr = "";

        // Stops once a reply comes from ip itself or after 50 TTLs. ipTr keeps the last address
        // seen, so a TTL with no matching line leaves it unchanged.
        for (int i = 0; i < 50 && !ipTr.equals(ip); i++) {
            final String[] cmd = {"ping", "-c", "1", "-n", "-t", String.valueOf(i), ip};
            final Process process = Runtime.getRuntime().exec(cmd);
            try (final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String nextLine;
                while ((nextLine = reader.readLine()) != null) {
                    if (nextLine.contains("rom ") && nextLine.contains(": ")) {
                        nextLine = nextLine.substring(nextLine.indexOf("rom ") + 4, nextLine.indexOf(": "));
                        ipTr = nextLine;
                        ips.add(nextLine);
                    }
                }
            } finally {
                process.destroy();
            }
        }

        final JSONArray result = new JSONArray();
        for (final String ipTraced : ips) {
            final JSONObject objectToTrace = new JSONObject();
            objectToTrace.put("ip", ipTraced);
            objectToTrace.put("rtt", pingRtt(ipTraced));
            result.put(objectToTrace);
        }
        return result;
    }

    /**
     * Returns the lowercase hex MD5 of sid's bytes in the default charset; the 16 digest bytes
     * always give 32 characters.
     */
    @NonNull
    private String md5Hex(@NonNull String sid) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(sid.getBytes());
        final byte[] hashBytes = digest.digest();

        final StringBuilder cdnsid = new StringBuilder();
        for (final byte aByte : hashBytes) {
            // Masking makes a negative byte such as -1 read as 255, so it prints as "ff"; the loop
            // below pads 0x0a to "0a".
            String hexByte = Integer.toHexString(0xFF & aByte);
            while (hexByte.length() < 2) {
                hexByte = "0" + hexByte;
            }
            cdnsid.append(hexByte);
        }
        return cdnsid.toString();
    }

    /**
     * The clock starts only after the connection has returned its stream, so only the body
     * transfer is timed. KB per second divided by 128 gives megabits per second: 1 MiB in 2 s is
     * 512 KB/s, reported as 4.0.
     */
    private double measureDownloadSpeed(@NonNull String target) throws IOException {
        try (final InputStream inputStream = new URL(target).openConnection().getInputStream()) {
            long bytesDownloaded = 0;
            final byte[] bytes = new byte[1024];
            final long start = SystemClock.elapsedRealtimeNanos();
            int nBytesRead;
            while ((nBytesRead = inputStream.read(bytes)) != -1) {
                bytesDownloaded += nBytesRead;
            }
            final long finish = SystemClock.elapsedRealtimeNanos();
            final double elapsedSec = (finish - start) / 1_000_000_000.0;
            final double kb = bytesDownloaded / elapsedSec / 1024.0;
            return roundTwoDecimals(kb / 128.0);
        }
    }

    /**
     * Times a blocking TCP connect on port 80 with no timeout. The socket is closed afterwards.
     */
    private double measureConnectTime(@NonNull InetAddress address) throws IOException {
        // Only connect() sits between the two clock reads, so socket creation and close stay
        // outside the measurement.
        try (final Socket socket = new Socket()) {
            final long start = SystemClock.elapsedRealtimeNanos();
            socket.connect(new InetSocketAddress(address, 80));
            final long finish = SystemClock.elapsedRealtimeNanos();
            return toRoundedMillis(finish - start);
        }
    }

    /**
     * For example, 12,345,678 ns becomes 12.345678 ms and then 12.34 after truncation.
     */
    private double toRoundedMillis(long nanos) {
        return roundTwoDecimals(nanos / 1_000_000.0);
    }

    /**
     * A URL of the monitoring service goes to the URL of the setting radio.rumstat.url where that
     * is set, its path kept.
     */
    @NonNull
    private static String toSetting(@NonNull String link) {
        final String setting = System.getProperty("radio.rumstat.url");
        // Only a leading https host ending in "-rumstat.cdnvideo.ru" is swapped for the setting,
        // so a path such as "/stat_ext" stays and other links pass unchanged. The setting acts as
        // a replacement string, so any $ or backslash in it is read as a group reference or
        // escape.
        return setting == null ? link : link.replaceFirst("^https://[^/]*-rumstat\\.cdnvideo\\.ru", setting);
    }

    /**
     * Returns the first line of the response body, or null when the body has no lines.
     */
    @NonNull
    private String fetchFirstLine(@NonNull String link) throws IOException {
        try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new URL(toSetting(link)).openConnection().getInputStream()))) {
            return bufferedReader.readLine();
        }
    }

    /**
     * Truncates toward zero instead of rounding: 3.999 gives 3.99 and -1.239 gives -1.23.
     */
    private double roundTwoDecimals(double d) {
        double twoDecimalForm = (long) (d * 100);
        return twoDecimalForm / 100;
    }

    /**
     * Posts object as a JSON body in the default charset. Reading the response code makes the
     * request complete, but the code is never checked, so any HTTP status counts as sent.
     * disconnect runs even when the write fails.
     */
    private void postJson(@NonNull String link, JSONObject object) throws IOException {
        final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(toSetting(link)).openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setDoOutput(true);

        try {
            try (OutputStream os = httpURLConnection.getOutputStream()) {
                os.write(object.toString().getBytes());
            }
            httpURLConnection.getResponseCode();
        } finally {
            httpURLConnection.disconnect();
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            final Data inputData = getInputData();
            final String sid = inputData.getString("sid");
            final String appCdnDomain = inputData.getString("appCdnDomain");
            final String platformId = inputData.getString("cl");

            // These unchecked exceptions are not among those caught below, so a missing input
            // escapes doWork instead of returning Result.failure.
            if (sid == null) {
                throw new RuntimeException("Parameter DATA_KEY_SID is null");
            }
            if (appCdnDomain == null) {
                throw new RuntimeException("Parameter DATA_KEY_APP_CDN_DOMAIN is null");
            }
            if (platformId == null) {
                throw new RuntimeException("Parameter DATA_KEY_PLATFORM_ID is null");
            }

            final JSONObject object = new JSONObject();
            object.put("app", 3);
            object.put("v", "0.0.1");
            object.put("cl", platformId);
            object.put("sid", sid);
            object.put("p", "none");
            object.put("ts", System.currentTimeMillis() / 1000);

            final ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                throw new IOException("Network info is null!");
            }
            // Mobile links report their subtype name, all others their type name.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                object.put("n", activeNetworkInfo.getSubtypeName());
            } else {
                object.put("n", activeNetworkInfo.getTypeName());
            }

            object.put("r", getDnsServers2(connectivityManager));

            // The same key builds the host for both the target lookup and the final post.
            final String cdnsid = md5Hex(sid);
            object.put("cdnsid", cdnsid);

            final String target_domain = fetchFirstLine("https://" + cdnsid + "-rumstat.cdnvideo.ru/target_domain/" + appCdnDomain);
            object.put("target_domain", target_domain);

            // Only the name lookup is timed; d holds its milliseconds and e the resolved address.
            final long start = SystemClock.elapsedRealtimeNanos();
            final InetAddress targetDomainAddress = InetAddress.getByName(target_domain);
            final long finish = SystemClock.elapsedRealtimeNanos();
            object.put("e", targetDomainAddress.getHostAddress());
            object.put("d", toRoundedMillis(finish - start));
            object.put("c", measureConnectTime(targetDomainAddress));
            object.put("s", measureDownloadSpeed("https://" + target_domain + "/simple/large.js"));
            object.put("rtt", pingRtt(target_domain));
            // Passing the resolved address lets the trace stop on an exact string match with a
            // reply's address.
            object.put("tr", traceRoute(targetDomainAddress.getHostAddress()));

            // Stop is checked only here, after every measurement has run; a stopped worker skips
            // the post and returns failure.
            if (isStopped()) {
                throw new IOException("Worker was stopped!");
            }
            postJson("https://" + cdnsid + "-rumstat.cdnvideo.ru/stat_ext", object);
        } catch (JSONException | IOException | NoSuchAlgorithmException e) {
            return Result.failure();
        }
        return Result.success();
    }
}
