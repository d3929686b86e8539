/*
 * Measures reachability by pinging DNS servers, reference DNS IPs, the playback host and reference
 * IPs, as selected by flag bits in TransportTestConfig.current. runTests picks the targets and
 * hands each one to submitPingTask, which runs on the shared executor. That task validates the
 * name, runs the system ping binary through executePing, extracts loss and average round-trip time
 * with parsePingOutput, and reports two coded measurements through dispatch to
 * SdkState.testListener. Nothing is reported when the listener is null, the name fails validation
 * or ping output cannot be read.
 */
package vigo.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTester {
    /**
     * With an unbounded queue, the pool never grows past its 15 core threads, so at most 15 pings
     * run at once and further tasks wait.
     */
    static ThreadPoolExecutor executor = new ThreadPoolExecutor(15, 20, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static void dispatch(TestMode type, byte webrtcReferenceHostLossRate, int result, String host) {
        notifyListener(type, webrtcReferenceHostLossRate, result, host);
    }


    enum TestMode {
        PLAYBACK_TEST,
        API_TEST
    }

    static class PingResult {
        PingResult(String ip, int packetLoss, int rttAvg) {
            this.ip = ip;
            this.packetLoss = packetLoss;
            this.rttAvg = rttAvg;
        }

        public int rttAvg;
        public int packetLoss;
        public String ip;
    }

    static PingResult parseResult(String output) {
        return parsePingOutput(output);
    }

    static String ping(String hostname, int amount) {
        return executePing(hostname, amount);
    }

    /**
     * The listener is read once into a local, so a concurrent change to SdkState.testListener
     * cannot make it null between the check and the call.
     */
    private static void notifyListener(TestMode testMode, byte command, int additionalCount, String host) {
        TelephonyEventCollector listener = SdkState.testListener;
        if (listener != null) {
            listener.addTransportMeasurement(testMode, command, additionalCount, host);
        }
    }

    static String[] getDnsServers(Context context) {
        return new DnsServersDetector(context).detectDnsServers();
    }

    static boolean isValidHostname(final String hostname) {
        // Rejects names over 255 characters or without a dot. Each dot-separated label must be 1
        // to 63 letters, digits or hyphens, not starting or ending with a hyphen, so dotted IPv4
        // strings also pass.
        if (hostname.length() > 255 || !hostname.contains(".")) return false;
        Pattern regex = Pattern.compile("^([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])(\\.([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]))*$");
        Matcher m = regex.matcher(hostname);
        return m.find();
    }

    static boolean isValidIpv4(final String ip) {
        // Each of the four groups must be 0 to 255 without a leading zero, so a group of 255
        // passes while 01 or 256 fails.
        Pattern regex = Pattern.compile("^(([1-9]?\\d|1\\d\\d|2[0-5][0-5]|2[0-4]\\d)\\.){3}([1-9]?\\d|1\\d\\d|2[0-5][0-5]|2[0-4]\\d)$");
        Matcher m = regex.matcher(ip);
        return m.find();
    }

    private static PingResult parsePingOutput(final String output) {
        String ip = "";
        int packetLoss = 100;
        int rttAvg = 0;
        try {
            // Takes the address in parentheses on the PING line, the digits before "% packet
            // loss", and the second slash-separated value after the first "= ", which is the
            // average in a min/avg/max summary. For 10.5/20.7/30.1, the cast gives an rttAvg of
            // 20.
            Pattern pattern = Pattern.compile("^PING\\b[^(]*\\(([^)]*)\\).*?(\\d+%)\\spacket\\sloss.*?=\\s[^\\/]*\\/([^\\/]*)\\/[^\\/]*\\/", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(output);
            // If nothing matches, group throws IllegalStateException, which is caught so an empty
            // ip, loss 100 and rtt 0 are returned. A number that fails to parse is not caught
            // here.
            matcher.find();
            ip = matcher.group(1);
            packetLoss = Integer.parseInt(matcher.group(2).replace("%", ""));
            rttAvg = (int) Float.parseFloat(matcher.group(3));
        } catch (IllegalStateException | NullPointerException e) {
        }
        VigoLogger.logDebug("VigoTransportTest", String.format(" ping: IP address is: %s " +
                " Packet loss is: %s " +
                " rtt avg is:  %s", ip, packetLoss, rttAvg));
        return new PingResult(ip, packetLoss, rttAvg);
    }

    private static String executePing(String target, int amount) {
        Process process = null;
        BufferedReader in = null;
        StringBuffer echo = null;
        try {
            // The target is appended to the command unquoted; submitPingTask only passes names
            // accepted by isValidHostname, which limits them to letters, digits, hyphens and dots.
            // -c sets the packet count.
            process = Runtime.getRuntime().exec(
                    "/system/bin/ping -W 1 -c " + amount + " " + target);
            in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            int c;
            echo = new StringBuffer();
            char[] buffer = new char[4096];
            // Reads all output in 4096-char chunks until end of stream, before the finally block
            // destroys the process.
            while ((c = in.read(buffer)) > 0) {
                echo.append(buffer, 0, c);
            }
            in.close();
            return echo.toString();
        } catch (IOException e) {
            VigoLogger.logErrorWithError("VigoTransportTest", "Ping Exception: ", e);
            // An IOException yields null, which submitPingTask treats as no result and reports
            // nothing.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static void submitPingTask(final TestMode testMode, final DnsResolver.ResolveType resolveType, final String hostname, final int amount) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isValidHostname(hostname)) {
                        VigoLogger.logDebug("VigoTransportTest", "Invalid hostname: " + hostname);
                        return;
                    }

                    VigoLogger.logDebug("VigoTransportTest", "pingTask hostname: " + hostname);
                    String output = ping(hostname, amount);
                    if (output != null) {
                        PingResult result = parseResult(output);
                        // Full packet loss means every reply was lost, or the output could not be parsed.
                        // This selects the "loss" rtt code.
                        boolean loss = result.packetLoss == 100;

                        int rttCode, lossCode;

                        // event codes for the average rtt and the packet loss of each target type
                        switch (resolveType) {
                            case DNS:
                                rttCode = loss ? 109 : 117;
                                lossCode = 112;
                                break;
                            case REFERENCE_DNS:
                                rttCode = loss ? 108 : 116;
                                lossCode = 113;
                                break;
                            case REFERENCE:
                                rttCode = loss ? 107 : 115;
                                lossCode = 111;
                                break;
                            // For a HOST target with every packet lost, this sends code 106 with
                            // rttAvg and then 110 with 100. When replies arrive, it sends 114
                            // instead of 106.
                            case HOST:
                                rttCode = loss ? 106 : 114;
                                lossCode = 110;
                                break;
                            default:
                                return;
                        }


                        dispatch(testMode, (byte) rttCode, result.rttAvg, hostname);
                        dispatch(testMode, (byte) lossCode, result.packetLoss, hostname);
                    }
                } catch (Exception ex) {
                    // Any exception is logged here, so a failing target does not escape the pool
                    // task.
                    VigoLogger.logErrorWithError("VigoTransportTest", "Ping exception: ", ex);
                }
            }
        });
    }

    static void runTests(String playbackHost, Context context, TestMode testMode) {
        final TransportTestConfig config = TransportTestConfig.current;

        if (config != null) {
            // flags is a bitmask tested against each ResolveType id; a config with none of those
            // bits set submits no task.
            if ((config.flags & DnsResolver.ResolveType.DNS.id) != 0) {
                VigoLogger.logDebug("VigoTransportTest", "PING DNS TEST");
                String[] dnsServers = getDnsServers(context);
                for (String ip : dnsServers) {
                    // Addresses containing a colon, which are IPv6 forms, are skipped.
                    if (!ip.contains(":")) {
                        submitPingTask(testMode, DnsResolver.ResolveType.DNS, ip, config.amount);
                    }
                }

                for (String ip : config.referenceDnsIps) {
                    submitPingTask(testMode, DnsResolver.ResolveType.REFERENCE_DNS, ip, config.amount);
                }
            }

            // Host and reference pings run only for playback tests. The host name is resolved on
            // the calling thread, and only its first IPv4 address is pinged.
            if ((config.flags & DnsResolver.ResolveType.HOST.id) != 0 && playbackHost != null && testMode != TestMode.API_TEST) {
                VigoLogger.logDebug("VigoTransportTest", "PING HOST TEST: " + playbackHost);
                try {
                    if (isValidHostname(playbackHost)) {
                        final InetAddress[] addresses = InetAddress.getAllByName(playbackHost);
                        for (InetAddress address : addresses) {
                            if (address instanceof Inet4Address) {
                                submitPingTask(testMode, DnsResolver.ResolveType.HOST, address.getHostAddress(), config.amount);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    VigoLogger.logDebugWithError("VigoTransportTest", "Host ping exception:", e);
                }
            }

            if ((config.flags & DnsResolver.ResolveType.REFERENCE.id) != 0 && testMode != TestMode.API_TEST) {
                VigoLogger.logDebug("VigoTransportTest", "PING REFERENCE_IP TEST");

                for (String ref : config.referenceIps) {
                    submitPingTask(testMode, DnsResolver.ResolveType.REFERENCE, ref, config.amount);
                }
            }
        }
    }
}
