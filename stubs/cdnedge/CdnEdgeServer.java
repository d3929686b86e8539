// Stand-in for the CDN's edge, the host that fm.solnoto.monitoring.MonitoringWorker measures: takes connections on its port 80 and serves GET /simple/large.js (a script of its own) over HTTPS on its port 443, with a certificate for its address made by okhttp-tls.
package cdnedge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Listens on one address, the one the monitoring service names as the host to measure. Port 80
 * answers plain HTTP, port 443 HTTPS, both with the same script; the certificate names the address
 * (an IP subject alternative name), so a client that trusts it reaches the edge by its address.
 */
public class CdnEdgeServer {

    /** About the size of /simple/large.js: some hundred KB, as the edge's measured script. */
    static final int LARGE_JS_BYTES = 256 * 1024;

    private final InetAddress address;
    private final HeldCertificate certificate;
    private final byte[] largeJs;
    private HttpServer plain;
    private HttpsServer secure;

    public CdnEdgeServer(InetAddress address) {
        this.address = address;
        certificate = new HeldCertificate.Builder()
                .commonName(address.getHostAddress())
                .addSubjectAlternativeName(address.getHostAddress())
                .build();
        largeJs = script();
    }

    /** The certificate the edge serves, for the client that is to trust it. */
    public X509Certificate certificate() {
        return certificate.certificate();
    }

    /** Listens on the given ports of the address (80 and 443 for the worker; binding them needs root). */
    public void start(int plainPort, int securePort) throws IOException {
        plain = HttpServer.create(new InetSocketAddress(address, plainPort), 0);
        plain.createContext("/simple/large.js", this::largeJs);
        secure = HttpsServer.create(new InetSocketAddress(address, securePort), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(
                new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
        secure.createContext("/simple/large.js", this::largeJs);
        plain.start();
        secure.start();
    }

    public void stop() {
        if (plain != null) {
            plain.stop(0);
            secure.stop(0);
            plain = null;
            secure = null;
        }
    }

    /** GET (or HEAD) /simple/large.js: the script, as JavaScript. */
    private void largeJs(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (!exchange.getRequestURI().getPath().equals("/simple/large.js")
                    || !(method.equals("GET") || method.equals("HEAD"))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/javascript");
            boolean head = method.equals("HEAD");
            exchange.sendResponseHeaders(200, head ? -1 : largeJs.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(largeJs);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** A script of some LARGE_JS_BYTES bytes: an array of numbered lines. */
    private static byte[] script() {
        StringBuilder text = new StringBuilder("// CDN edge stand-in: a large script to time a download with.\nvar large = [\n");
        for (int line = 0; text.length() < LARGE_JS_BYTES; line++) {
            text.append("  \"line ").append(line).append(" of the edge's large script\",\n");
        }
        return text.append("];\n").toString().getBytes(StandardCharsets.US_ASCII);
    }
}
