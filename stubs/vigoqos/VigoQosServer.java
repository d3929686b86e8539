// Stand-in for the QoS server of the bundled vigo SDK (its base URL, SdkConfig.baseUrl, and the CDN balancer): survey and transport-test configs from qos.json, notify reports and survey answers stored, transport-test endpoints.
package vigoqos;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the GETs the SDK makes: the survey config ({@code /uxzoom/2/service/rate}), the transport-test
 * config ({@code /uxzoom/1/service/transport}), survey answers ({@code /uxzoom/2/rate}), telemetry and
 * playback reports ({@code /uxzoom/3/notify}, the report in base64url in one of the parameters api, game,
 * call, pb) and the CDN balancer ({@code /1/balancer}). Configs come from the data file, per svcid or its
 * "default" entry; host lists of the transport config are paths of this server, given out as URLs on the
 * host the request came to. The transport tests reach {@code /transport/ping}, {@code /transport/download}
 * and {@code /transport/upload}. Reports, answers and uploads are kept in memory; an answer is answered
 * with the time it was stored and the number of answers its eid has given for that svcid.
 */
public class VigoQosServer {

    static final String[] REPORT_KINDS = {"api", "game", "call", "pb"};
    static final int MAX_DOWNLOAD = 8 * 1024 * 1024;

    /** One request the SDK sent: its parameters, and the decoded report or upload size. */
    public static final class Received {
        public final long time;
        public final String kind;
        public final Map<String, String> params;
        public final byte[] payload;

        Received(long time, String kind, Map<String, String> params, byte[] payload) {
            this.time = time;
            this.kind = kind;
            this.params = params;
            this.payload = payload;
        }
    }

    private final JsonObject services;
    private final Clock clock;
    private final List<Received> reports = Collections.synchronizedList(new ArrayList<>());
    private final List<Received> answers = Collections.synchronizedList(new ArrayList<>());
    private final List<Received> transport = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public VigoQosServer(Path data, Clock clock) throws IOException {
        this.clock = clock;
        services = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("services");
    }

    /** Listens on the loopback address; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public List<Received> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public List<Received> answers() {
        synchronized (answers) {
            return new ArrayList<>(answers);
        }
    }

    public List<Received> transportRequests() {
        synchronized (transport) {
            return new ArrayList<>(transport);
        }
    }

    /** Usage: VigoQosServer [port] [qos.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/vigoqos/qos.json");
        port = new VigoQosServer(data, Clock.systemUTC()).start(port);
        System.out.println("QoS server stand-in on http://127.0.0.1:" + port + " (set vigo.api.url to this URL)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            long now = clock.millis();
            if (path.equals("/transport/upload") && exchange.getRequestMethod().equals("POST")) {
                long size = drain(exchange.getRequestBody());
                transport.add(new Received(now, "upload", query, new byte[0]));
                JsonObject body = new JsonObject();
                body.addProperty("received", size);
                sendJson(exchange, body);
            } else if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 405, "text/plain", new byte[0]);
            } else if (path.equals("/uxzoom/2/service/rate")) {
                JsonObject config = service(query.get("svcid"), "survey");
                config.addProperty("timestamp", now);
                sendJson(exchange, config);
            } else if (path.equals("/uxzoom/1/service/transport")) {
                sendJson(exchange, withBase(service(query.get("svcid"), "transport"), base));
            } else if (path.equals("/uxzoom/2/rate")) {
                answers.add(new Received(now, query.getOrDefault("type", ""), query, new byte[0]));
                JsonObject body = new JsonObject();
                body.addProperty("timestamp", now);
                body.addProperty("answers", answersOf(query.get("svcid"), query.get("eid")));
                sendJson(exchange, body);
            } else if (path.equals("/uxzoom/3/notify")) {
                String kind = null;
                for (String name : REPORT_KINDS) {
                    if (query.containsKey(name)) kind = name;
                }
                if (kind == null || query.get("svcid") == null) {
                    send(exchange, 400, "text/plain", "no svcid or report".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reports.add(new Received(now, kind, query, Base64.getUrlDecoder().decode(query.get(kind))));
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (path.equals("/1/balancer")) {
                sendJson(exchange, withBase(service(query.get("svcid"), "balancer"), base));
            } else if (path.equals("/transport/ping")) {
                transport.add(new Received(now, "ping", query, new byte[0]));
                send(exchange, 204, "text/plain", null);
            } else if (path.equals("/transport/download")) {
                int size = Math.min(MAX_DOWNLOAD, Math.max(0, Integer.parseInt(query.getOrDefault("bytes", "0"))));
                transport.add(new Received(now, "download", query, new byte[0]));
                send(exchange, 200, "application/octet-stream", new byte[size]);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The part of the svcid's entry (or of "default"), copied so answers may be changed. */
    private JsonObject service(String svcid, String part) {
        JsonObject entry = svcid != null && services.has(svcid) ? services.getAsJsonObject(svcid)
                : services.getAsJsonObject("default");
        return entry.getAsJsonObject(part).deepCopy();
    }

    private int answersOf(String svcid, String eid) {
        int count = 0;
        for (Received answer : answers()) {
            if (String.valueOf(svcid).equals(answer.params.get("svcid")) && String.valueOf(eid).equals(answer.params.get("eid"))) {
                count++;
            }
        }
        return count;
    }

    /** Strings that are paths of this server ("/...") become URLs on the given base, at any depth. */
    private static JsonElement withBase(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                copy.add(member.getKey(), withBase(member.getValue(), base));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) copy.add(withBase(item, base));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new com.google.gson.JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private static long drain(InputStream in) throws IOException {
        byte[] buffer = new byte[16384];
        long total = 0;
        for (int n; (n = in.read(buffer)) > 0; ) total += n;
        return total;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
