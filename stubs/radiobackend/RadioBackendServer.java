// Stand-in for the radio backend (api/www/radio2 hosts): channel list, latest tracks, playlist and placeholder media, computed from catalogue.json and the clock.
package radiobackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Every station plays its track list in a loop from the catalogue's "started" instant; the track on
 * air and the history behind it follow from the clock. Stream and image paths in the catalogue are
 * served by this server and given out as absolute URLs on the host the request came to.
 */
public class RadioBackendServer {

    static final String[] IMAGE_SIZES = {"small", "medium", "large", "extralarge", "mega", "original", "blurred"};
    static final int DEFAULT_LIMIT = 20;
    static final int MAX_LIMIT = 100;

    /** The backend's wall-clock time (GMT+3), which the app's recent-tracks screen turns into the device's. */
    private static final DateTimeFormatter PLAYED =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.ofHours(3));

    private final long started;
    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final Clock clock;
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private HttpServer server;

    public RadioBackendServer(Path catalogue, Clock clock) throws IOException {
        this.clock = clock;
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8))
                .getAsJsonObject();
        started = Instant.parse(root.get("started").getAsString()).getEpochSecond();
        for (JsonElement element : root.getAsJsonArray("stations")) {
            Station station = new Station(element.getAsJsonObject());
            stations.put(station.alias, station);
        }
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

    /** Usage: RadioBackendServer [port] [catalogue.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/radiobackend/catalogue.json");
        RadioBackendServer backend = new RadioBackendServer(catalogue, Clock.systemUTC());
        port = backend.start(port);
        System.out.println("Radio backend stand-in on http://127.0.0.1:" + port
                + " (set radio.api.url, radio.www.url, radio.radio2.url to this URL)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            long now = clock.instant().getEpochSecond();
            String[] parts = path.split("/");
            boolean head = method.equals("HEAD");
            if (!method.equals("GET") && !head) {
                send(exchange, 405, "text/plain", new byte[0], false);
            } else if (path.equals("/api/v1/channels/app")) {
                sendJson(exchange, channels(base), head);
            } else if (parts.length == 6 && path.startsWith("/api/v1/channels/") && parts[5].equals("latest")) {
                Station station = stations.get(parts[4]);
                int page = Integer.parseInt(query.getOrDefault("page", "0"));
                int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(DEFAULT_LIMIT)));
                if (station == null) {
                    send(exchange, 404, "text/plain", "no such channel".getBytes(StandardCharsets.UTF_8), head);
                } else if (page < 0 || limit < 1) {
                    send(exchange, 400, "text/plain", "bad page or limit".getBytes(StandardCharsets.UTF_8), head);
                } else {
                    sendJson(exchange, latest(station, page, Math.min(limit, MAX_LIMIT), now, base), head);
                }
            } else if (path.equals("/cache/stream/json/playlist_all.json")) {
                exchange.getResponseHeaders().set("Last-Modified",
                        DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochSecond(lastChange(now)).atOffset(ZoneOffset.UTC)));
                sendJson(exchange, playlist(now, base), head);
            } else if (parts.length == 5 && path.startsWith("/media/image/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", media.computeIfAbsent(parts[3], RadioBackendServer::png), head);
            } else if (parts.length == 4 && path.startsWith("/media/stream/") && path.endsWith(".wav")
                    && stations.containsKey(parts[3].substring(0, parts[3].length() - 4))) {
                Station station = stations.get(parts[3].substring(0, parts[3].length() - 4));
                send(exchange, 200, "audio/wav", media.computeIfAbsent(parts[3], name -> wav(station.toneHz)), head);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), head);
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8), false);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8), false);
        } finally {
            exchange.close();
        }
    }

    private JsonArray channels(String base) {
        JsonArray array = new JsonArray();
        for (Station station : stations.values()) {
            JsonObject channel = new JsonObject();
            channel.addProperty("station_id", station.id);
            channel.addProperty("alias", station.alias);
            channel.addProperty("name", station.title);
            channel.addProperty("is_paid", station.paid);
            channel.addProperty("by_genre", station.byGenre);
            JsonObject streams = new JsonObject();
            for (Map.Entry<String, String> stream : station.streams.entrySet()) {
                streams.addProperty(stream.getKey(), base + stream.getValue());
            }
            channel.add("streams_icecast", streams);
            JsonObject colors = new JsonObject();
            colors.addProperty("normal", station.normalColor);
            colors.addProperty("darken", station.darkenColor);
            channel.add("colors", colors);
            array.add(channel);
        }
        return array;
    }

    /** Newest first: item 0 of page 0 is the track on air; the history ends at "started". */
    private JsonObject latest(Station station, int page, int limit, long now, String base) {
        long onAir = station.playNumber(now - started);
        JsonArray items = new JsonArray();
        for (long back = (long) page * limit; back < (long) page * limit + limit && onAir - back >= 0; back++) {
            long play = onAir - back;
            Track track = station.track(play);
            JsonObject item = new JsonObject();
            item.addProperty("artist", track.artist);
            item.addProperty("title", track.title);
            JsonObject info = new JsonObject();
            info.add("images", images(track, base));
            item.add("InfoTrack", info);
            item.addProperty("played", PLAYED.format(Instant.ofEpochSecond(started + station.startOf(play))));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("latest", items);
        return result;
    }

    private JsonArray playlist(long now, String base) {
        JsonArray array = new JsonArray();
        for (Station station : stations.values()) {
            Track track = station.track(station.playNumber(now - started));
            JsonObject item = new JsonObject();
            item.addProperty("station_id", station.id);
            JsonObject json = new JsonObject();
            json.addProperty("artist", track.artist);
            json.addProperty("title", track.title);
            json.add("images", images(track, base));
            JsonObject colors = new JsonObject();
            colors.addProperty("isBlack", track.dark);
            json.add("colors", colors);
            item.add("track", json);
            array.add(item);
        }
        return array;
    }

    /** The latest moment any station changed its track. */
    private long lastChange(long now) {
        long last = started;
        for (Station station : stations.values()) {
            last = Math.max(last, started + station.startOf(station.playNumber(now - started)));
        }
        return last;
    }

    private static JsonObject images(Track track, String base) {
        JsonObject images = new JsonObject();
        for (String size : IMAGE_SIZES) {
            images.addProperty(size, base + "/media/image/" + track.image + "/" + size + ".png");
        }
        return images;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, JsonElement json, boolean head) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8), head);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean head) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (head) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one solid colour chosen by the image name. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Three seconds of a quiet sine tone, 8 kHz 16-bit mono PCM in a WAV container. */
    private static byte[] wav(int hz) {
        int rate = 8000;
        int samples = rate * 3;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 4000));
        }
        return buffer.array();
    }

    static final class Track {
        final String artist;
        final String title;
        final int duration;
        final String image;
        final boolean dark;

        Track(JsonObject json) {
            artist = json.get("artist").getAsString();
            title = json.get("title").getAsString();
            duration = json.get("duration").getAsInt();
            image = json.get("image").getAsString();
            dark = json.get("dark").getAsBoolean();
        }
    }

    static final class Station {
        final int id;
        final String alias;
        final String title;
        final boolean paid;
        final boolean byGenre;
        final String normalColor;
        final String darkenColor;
        final int toneHz;
        final Map<String, String> streams = new LinkedHashMap<>();
        final List<Track> tracks = new ArrayList<>();
        /** Start of each track within one loop, in seconds; the last entry is the loop's length. */
        final long[] offsets;

        Station(JsonObject json) {
            id = json.get("id").getAsInt();
            alias = json.get("alias").getAsString();
            title = json.get("title").getAsString();
            paid = json.get("paid").getAsBoolean();
            byGenre = json.get("by_genre").getAsBoolean();
            normalColor = json.getAsJsonObject("colors").get("normal").getAsString();
            darkenColor = json.getAsJsonObject("colors").get("darken").getAsString();
            toneHz = json.get("tone_hz").getAsInt();
            for (Map.Entry<String, JsonElement> stream : json.getAsJsonObject("streams").entrySet()) {
                streams.put(stream.getKey(), stream.getValue().getAsString());
            }
            for (JsonElement track : json.getAsJsonArray("tracks")) {
                tracks.add(new Track(track.getAsJsonObject()));
            }
            offsets = new long[tracks.size() + 1];
            for (int i = 0; i < tracks.size(); i++) {
                offsets[i + 1] = offsets[i] + tracks.get(i).duration;
            }
        }

        /** Number of the play on air at this many seconds after "started" (0 = the first track). */
        long playNumber(long elapsed) {
            long loop = offsets[tracks.size()];
            long clamped = Math.max(0, elapsed);
            long inLoop = clamped % loop;
            int index = 0;
            while (offsets[index + 1] <= inLoop) {
                index++;
            }
            return clamped / loop * tracks.size() + index;
        }

        /** Seconds after "started" at which this play began. */
        long startOf(long play) {
            return play / tracks.size() * offsets[tracks.size()] + offsets[(int) (play % tracks.size())];
        }

        Track track(long play) {
            return tracks.get((int) (play % tracks.size()));
        }
    }
}
