/*
 * Builds a single-question DNS query, sends it over UDP to the given server on a background
 * executor, and reports a byte result code and latency to the test listener. resolveDns validates
 * the names, then a Runnable assembles the header template, the length-prefixed name and the
 * trailer, stamps a random two-byte transaction id, sends the query to the standard DNS port 53
 * and waits up to two seconds for one reply. A reply whose id does not match, a timeout or any
 * other exception is reported with an error code and zero latency. Results reach
 * SdkState.testListener only when it is set.
 */
package vigo.sdk;

import android.os.SystemClock;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import util.ByteConverter;
import util.ConversionException;

public class DnsResolver {

    /**
     * Kind of lookup; only HOST and REFERENCE get their own result codes in resolveDns, and the
     * other kinds take the default code. The ids are distinct powers of two.
     */
    enum ResolveType {
        DNS(4), HOST(2), REFERENCE(1), REFERENCE_DNS(8);

        public final int id;

        ResolveType(int id) {
            this.id = id;
        }
    }

    /**
     * Bytes appended after the encoded name to finish the question; this array is shared and is
     * not written to here.
     */
    private static final byte[] QUESTION_TRAILER = new byte[] { 0, 0, 1, 0, 1 };

    /**
     * Fixed header placed before the name, with the first two bytes as the transaction id slot;
     * concatBytes copies it, so stamping an id on a built request leaves this template unchanged.
     */
    private static final byte[] HEADER_TEMPLATE = new byte[] { 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0 };

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Compares only the first two bytes, where the transaction id sits; both arrays need at least
     * two bytes, or indexing throws ArrayIndexOutOfBoundsException.
     */
    private static boolean hasSameId(byte[] first, byte[] second) {
        return (first[0] == second[0]) && (first[1] == second[1]);
    }

    static byte[] getHeaderTemplate() {
        return HEADER_TEMPLATE;
    }

    static byte[] getQuestionTrailer() {
        return QUESTION_TRAILER;
    }

    static void reportResult(final byte resultCode, final PingTester.TestMode testId,
            final int latency, final String dns, final String host) {
        addHostExtension(resultCode, testId, latency, dns, host);
    }

    static boolean sameTransactionId(byte[] request, byte[] response) {
        return hasSameId(request, response);
    }

    /**
     * Rethrows the checked ConversionException through sneakyThrow so the signature declares
     * nothing; inside resolveDns's Runnable it is still caught by catch (Exception) and reported
     * as an error.
     */
    static void setRandomTransactionId(byte[] request) {
        try {
            writeRandomId(request);
        } catch (Throwable t) {
            throw DnsResolver.<RuntimeException>sneakyThrow(t);
        }
    }

    static byte[] encodeName(String host) {
        return encodeDomainName(host);
    }

    /**
     * Does nothing unless SdkState.testListener is set; the host is passed as UTF-8 bytes, or as
     * an empty array if that encoding is unavailable.
     */
    private static void addHostExtension(byte resultCode, PingTester.TestMode testId, int latency,
            String dns, String host) {
        if (SdkState.testListener != null) {
            VigoLogger.logDebug("VigoDnsResolver", "adding host to extensions: " + host);
            byte[] hostBytes;
            try {
                hostBytes = host.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                hostBytes = new byte[0];
            }

            SdkState.testListener.dispatchTransportMeasurement(testId, resultCode, latency, dns, hostBytes);
        }
    }

    /**
     * Returns a new array of length a.length + b.length with a's bytes first, leaving both inputs
     * unchanged; for example {1,2} and {3} give {1,2,3}. Both arguments must be non-null.
     */
    static byte[] concatBytes(byte[] a, byte[] b) {
        int aLen = a.length;
        int bLen = b.length;
        @SuppressWarnings("unchecked")
        byte[] c = (byte[]) Array.newInstance(a.getClass().getComponentType(), aLen + bLen);
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * Math.random() * 65536 truncates to 0..65535; the first two bytes that ByteConverter.toBytes
     * yields for that int are copied into buffer[0] and buffer[1], overwriting the id slot.
     */
    private static void writeRandomId(byte[] buffer) throws ConversionException {
        int random = (int) (Math.random() * 65536);
        System.arraycopy(ByteConverter.toBytes(random), 0, buffer, 0, 2);
    }

    /**
     * Splits on dots and emits each label as one length byte followed by its String.getBytes()
     * bytes, so "ab.c" becomes {2,'a','b',1,'c'}; no terminator is added here, and the trailer
     * follows directly in the request.
     */
    private static byte[] encodeDomainName(String hostName) {
        String[] parts = hostName.split("\\.");
        byte[] ans = new byte[0];
        for (String part : parts) {
            ans = concatBytes(ans, concatBytes(new byte[]{ (byte)part.length() }, part.getBytes()));
        }
        return ans;
    }

    static void resolveAsync(
            final PingTester.TestMode testId,
            final ResolveType resolveType,
            final String hostName,
            final String dns) {
        // Always a primary lookup with fallback false, so the non-fallback result codes apply.
        resolveDns(testId, resolveType, hostName, dns, false);
    }

    static void resolveDns(
            final PingTester.TestMode testId,
            final ResolveType resolveType,
            final String hostName,
            final String dns,
            final boolean fallback) {
        VigoLogger.logDebug("VigoDnsResolver", "ResolveDNS procedure for:" + hostName + " via " + dns);
        // Returns without reporting anything when either name fails PingTester.isValidHostname, or
        // when hostName is already an IPv4 literal.
        if (!PingTester.isValidHostname(hostName) ||
                !PingTester.isValidHostname(dns) ||
                PingTester.isValidIpv4(hostName)) {
            VigoLogger.logDebug("VigoDnsResolver", String.format("Invalid hostname: %s or dns: %s", hostName, dns));
            return;
        }
        Runnable resolveDns = new Runnable() {
            @Override
            public void run() {
                // Latency counts from here, so it includes building the packet, resolving the
                // server name and setting up the socket, as well as the round trip.
                long start = SystemClock.elapsedRealtime();
                byte[] bytes = concatBytes(concatBytes(DnsResolver.getHeaderTemplate(),
                        DnsResolver.encodeName(hostName)),
                        DnsResolver.getQuestionTrailer());
                VigoLogger.logDebug("VigoDnsResolver", "DNS resolving for: " + hostName + " (DNS server: "
                        + dns + ")");
                DatagramSocket socket = null;
                try {
                    // Stamps the id on the freshly built request; sameTransactionId later compares
                    // the reply against these same bytes.
                    DnsResolver.setRandomTransactionId(bytes);
                    DatagramPacket packet = new DatagramPacket(bytes, bytes.length,
                            InetAddress.getByName(dns), 53);
                    // A reply longer than 1024 bytes is cut to fit this buffer.
                    byte[] responseBuffer = new byte[1024];
                    DatagramPacket responsePacket = new DatagramPacket(responseBuffer,
                            responseBuffer.length);
                    socket = new DatagramSocket();
                    socket.send(packet);
                    // Set before receive so the wait ends after 2000 ms; a timeout throws into the
                    // catch block, which reports latency 0.
                    socket.setSoTimeout(2000);
                    socket.receive(responsePacket);
                    // getData returns the whole 1024-byte buffer, so reading index 7 stays in
                    // bounds even for a short reply.
                    byte[] result = responsePacket.getData();
                    if (DnsResolver.sameTransactionId(bytes, result)) {
                        // Only whether the byte at index 7 is zero matters here: nonzero is
                        // treated as success and zero as failure.
                        int responseType = result[7];
                        byte resultCode;
                        int latency = (int) (SystemClock.elapsedRealtime() - start);
                        if (responseType != 0) {
                            VigoLogger.logDebug("VigoDnsResolver", "DNS success: "
                                    + resolveType + " " + latency + " " + hostName + " " + testId
                                    + " (DNS server: " + dns + ")");
                            // For example, a successful HOST lookup reports 0x79 when fallback is
                            // true and 0x7D when it is false; DNS and REFERENCE_DNS report 0x77.
                            switch (resolveType) {
                                case HOST:
                                    resultCode = (byte) (fallback ? 0x79 : 0x7D);
                                    break;
                                case REFERENCE:
                                    resultCode = (byte) (fallback ? 0x7B : 0x7F);
                                    break;
                                default:
                                    resultCode = 0x77;
                            }
                        } else {
                            VigoLogger.logDebug("VigoDnsResolver", "DNS failed: "
                                    + resolveType + " " + latency + " " + hostName + " " + testId
                                    + " (DNS server: " + dns + ")");
                            switch (resolveType) {
                                case HOST:
                                    resultCode = (byte) (fallback ? 0x78 : 0x7C);
                                    break;
                                case REFERENCE:
                                    resultCode = (byte) (fallback ? 0x7A : 0x7E);
                                    break;
                                default:
                                    resultCode = 0x77;
                            }
                        }
                        DnsResolver.reportResult(resultCode, testId, latency, dns, hostName);
                    } else {
                        // Sends an id mismatch down the same error path as network failures.
                        throw new IOException("Different transaction ids");
                    }
                } catch (Exception e) {
                    VigoLogger.logDebug("VigoDnsResolver", "DNS Resolve error: " + e.getMessage());
                    // The error code is 0x76 for fallback lookups and 0x77 otherwise, and latency
                    // is always 0.
                    DnsResolver.reportResult(
                            (byte) (fallback ? 0x76 : 0x77),
                            testId, 0,
                            dns, hostName);
                } finally {
                    // Closes the socket on every path, including timeout and id mismatch; it is
                    // null only when the failure happened before the socket was created.
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        };
        // The work runs on PingTester.executor, so resolveDns returns before any packet is sent.
        PingTester.executor.submit(resolveDns);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
