package chatbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the support-chat server (app.api.ChatApiProvider's https://chat-backend.example),
 * plain JDK HttpServer plus Gson. It keeps, in memory, the devices that registered (each gets a
 * token), their device histories and the messages they sent: text as JSON, pictures (type 2) and
 * voice messages (type 3) as multipart uploads whose files it serves back under /files/. The
 * greeting comes from a data file. Messages are numbered per server; times are UTC
 * "yyyy-MM-dd HH:mm:ss".
 */
public class ChatBackendServer {

    private static final DateTimeFormatter CREATED =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final String greeting;
    private final Clock clock;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Upload> files = new ConcurrentHashMap<>();
    private int lastId;
    private HttpServer server;

    /** A device as it registered, with its latest history and its messages, oldest first. */
    public static final class Device {
        public final JsonObject registration;
        public volatile JsonObject history;
        public final List<JsonObject> messages = new ArrayList<>();

        Device(JsonObject registration) {
            this.registration = registration;
            this.history = registration.has("device_history") && registration.get("device_history").isJsonObject()
                    ? registration.getAsJsonObject("device_history") : null;
        }
    }

    private static final class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public ChatBackendServer(Path greetingFile, Clock clock) throws IOException {
        this.clock = clock;
        greeting = JsonParser.parseString(new String(Files.readAllBytes(greetingFile), StandardCharsets.UTF_8))
                .getAsJsonObject().get("text").getAsString();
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

    /** The devices that registered, by token. */
    public Map<String, Device> devices() {
        return devices;
    }

    /** The bytes of a served file, by its URL's path (/files/...), or null. */
    public byte[] file(String path) {
        Upload upload = files.get(path);
        return upload == null ? null : upload.bytes;
    }

    /** Usage: ChatBackendServer [port] [greeting.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path greeting = Paths.get(args.length > 1 ? args[1] : "stubs/chatbackend/greeting.json");
        port = new ChatBackendServer(greeting, Clock.systemUTC()).start(port);
        System.out.println("Chat server stand-in on http://127.0.0.1:" + port + " (set chat.api.url to this URL)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String[] parts = path.split("/");
            Device device = parts.length > 2 && parts[1].equals("devices") ? devices.get(parts[2]) : null;
            if (method.equals("POST") && path.equals("/devices")) {
                JsonObject registration = JsonParser.parseString(body(exchange)).getAsJsonObject();
                String token = UUID.randomUUID().toString();
                devices.put(token, new Device(registration));
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                sendJson(exchange, 200, answer);
            } else if (method.equals("GET") && parts.length == 3 && parts[1].equals("files") && files.containsKey(path)) {
                Upload upload = files.get(path);
                send(exchange, 200, upload.type, upload.bytes);
            } else if (parts.length < 4 || !parts[1].equals("devices")) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (device == null) {
                send(exchange, 404, "text/plain", "no such device".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && parts.length == 4 && parts[3].equals("device_histories")) {
                JsonObject history = JsonParser.parseString(body(exchange)).getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.addProperty("changed", !history.equals(device.history));
                device.history = history;
                sendJson(exchange, 200, answer);
            } else if (method.equals("GET") && parts.length == 4 && parts[3].equals("greeting_message")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("text", greeting);
                sendJson(exchange, 200, answer);
            } else if (method.equals("POST") && parts.length == 4 && parts[3].equals("messages")) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                JsonObject message = type != null && type.startsWith("multipart/form-data")
                        ? upload(exchange, type, base) : text(exchange);
                if (message == null) {
                    send(exchange, 400, "text/plain", "bad message".getBytes(StandardCharsets.UTF_8));
                } else {
                    synchronized (device.messages) {
                        device.messages.add(message);
                    }
                    sendJson(exchange, 200, message);
                }
            } else if (method.equals("GET") && parts.length == 5 && parts[3].equals("messages")) {
                sendJson(exchange, 200, after(device, Integer.parseInt(parts[4])));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A text message sent as JSON: type and body. */
    private JsonObject text(HttpExchange exchange) throws IOException {
        JsonObject sent = JsonParser.parseString(body(exchange)).getAsJsonObject();
        if (!sent.has("body") || sent.get("body").isJsonNull()) {
            return null;
        }
        return message(sent.get("type").getAsInt(), sent.get("body").getAsString(), JsonNull.INSTANCE, JsonNull.INSTANCE);
    }

    /** A picture (type 2) or voice message (type 3): the "type" part and the "file" part. */
    private JsonObject upload(HttpExchange exchange, String contentType, String base) throws IOException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        Map<String, Part> parts = multipart(readAll(exchange.getRequestBody()), boundary);
        Part type = parts.get("type");
        Part file = parts.get("file");
        if (type == null || file == null) {
            return null;
        }
        int kind = Integer.parseInt(new String(type.bytes, StandardCharsets.UTF_8).trim());
        String name = "/files/" + UUID.randomUUID() + "-" + (file.fileName == null ? "file" : file.fileName);
        files.put(name, new Upload(file.contentType == null ? "application/octet-stream" : file.contentType, file.bytes));
        String url = base + name;
        JsonElement image = JsonNull.INSTANCE;
        JsonElement audio = JsonNull.INSTANCE;
        JsonObject src = new JsonObject();
        if (kind == 2) {
            src.addProperty("large", url);
            src.addProperty("medium", url);
            src.addProperty("small", url);
            JsonObject wrapper = new JsonObject();
            wrapper.add("src", src);
            image = wrapper;
        } else {
            JsonObject wrapper = new JsonObject();
            wrapper.addProperty("src", url);
            audio = wrapper;
        }
        return message(kind, url, image, audio);
    }

    private synchronized JsonObject message(int type, String body, JsonElement image, JsonElement audio) {
        JsonObject message = new JsonObject();
        message.addProperty("id", ++lastId);
        message.addProperty("type", type);
        message.addProperty("body", body);
        message.addProperty("is_server", false);
        message.addProperty("created", CREATED.format(clock.instant()));
        JsonObject wrapper = new JsonObject();
        wrapper.add("Message", message);
        wrapper.add("Image", image);
        wrapper.add("Audio", audio);
        wrapper.add("Operator", JsonNull.INSTANCE);
        wrapper.add("OperatorImage", JsonNull.INSTANCE);
        return wrapper;
    }

    /**
     * The operator's messages to the device with a number above the given one (the device keeps
     * its own), and the paging counters.
     */
    private JsonObject after(Device device, int id) {
        JsonArray list = new JsonArray();
        synchronized (device.messages) {
            for (JsonObject message : device.messages) {
                JsonObject fields = message.getAsJsonObject("Message");
                if (fields.get("is_server").getAsBoolean() && fields.get("id").getAsInt() > id) {
                    list.add(message);
                }
            }
        }
        JsonObject counters = new JsonObject();
        counters.addProperty("count", list.size());
        counters.addProperty("limit", list.size());
        JsonObject paging = new JsonObject();
        paging.add("Message", counters);
        JsonObject answer = new JsonObject();
        answer.add("messages", list);
        answer.add("paging", paging);
        return answer;
    }

    private static final class Part {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new ConcurrentHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String header : headers.split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring(header.indexOf(':') + 1).trim();
                }
            }
            int dataStart = headersEnd + 4;
            int dataEnd = next - 2;
            part.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            if (name != null) {
                parts.put(name, part);
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        String marker = "; " + key + "=\"";
        int at = header.indexOf(marker);
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return header.substring(from, header.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
