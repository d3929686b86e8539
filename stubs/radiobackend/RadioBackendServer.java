// Stand-in for the radio backend (api/www/radio2 hosts): channel list, the oldest version's station list, latest tracks, playlist and placeholder media, computed from catalogue.json and the clock; also the event logger's events server and the CDN monitoring service, which keep what they receive.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Every station plays its track list in a loop from the catalogue's "started" instant; the track on
 * air and the history behind it follow from the clock. Each station's stream is served in the
 * qualities its catalogue entry lists, at their bit rates; stream and image paths are given out as
 * absolute URLs on the host the request came to.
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
    private final List<String> mediaRequests = new CopyOnWriteArrayList<>();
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
        // A live stream holds its thread for as long as it is listened to.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        addTelemetry(server);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // The events server of the app's event logger (telemetry.example, setting radio.telemetry.url)
    // and the CDN monitoring service (the rumstat host, setting radio.rumstat.url).

    private final Map<String, List<JsonObject>> loggedEvents = new ConcurrentHashMap<>();
    private final List<String> monitoringQueries = new CopyOnWriteArrayList<>();
    private final List<JsonObject> monitoringReports = new CopyOnWriteArrayList<>();

    private void addTelemetry(HttpServer server) {
        server.createContext("/devices/", exchange -> answer(exchange, this::logEvents));
        server.createContext("/target_domain/", exchange -> answer(exchange, this::targetDomain));
        server.createContext("/stat_ext", exchange -> answer(exchange, this::monitoringReport));
    }

    /** The events that the batches posted for this user held, in the order they came. */
    public List<JsonObject> loggedEvents(String uid) {
        return new ArrayList<>(loggedEvents.getOrDefault(uid, new ArrayList<>()));
    }

    /** The paths of the streams, road tracks and card records asked for, in order. */
    public List<String> mediaRequests() {
        return new ArrayList<>(mediaRequests);
    }

    /** The CDN domains whose measured host was asked for. */
    public List<String> monitoringQueries() {
        return new ArrayList<>(monitoringQueries);
    }

    /** The monitoring reports received. */
    public List<JsonObject> monitoringReports() {
        return new ArrayList<>(monitoringReports);
    }

    private interface Handler {
        void handle(HttpExchange exchange, String[] parts, String body) throws IOException;
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            handler.handle(exchange, exchange.getRequestURI().getPath().split("/"), body);
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8), false);
        } finally {
            exchange.close();
        }
    }

    /** POST /devices/{uid}/logs with a JSON array of events, each with a category and an action. */
    private void logEvents(HttpExchange exchange, String[] parts, String body) throws IOException {
        if (parts.length != 4 || !parts[3].equals("logs") || !exchange.getRequestMethod().equals("POST")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        List<JsonObject> batch = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject event = element.getAsJsonObject();
            if (!event.has("category") || !event.has("action")) {
                throw new IllegalArgumentException("an event without category or action: " + event);
            }
            batch.add(event);
        }
        loggedEvents.computeIfAbsent(parts[2], uid -> new CopyOnWriteArrayList<>()).addAll(batch);
        send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8), false);
    }

    /** GET /target_domain/{cdn domain}: the host to measure, the first line; this host here. */
    private void targetDomain(HttpExchange exchange, String[] parts, String body) throws IOException {
        if (parts.length != 3) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        monitoringQueries.add(parts[2]);
        String host = exchange.getLocalAddress().getAddress().getHostAddress();
        send(exchange, 200, "text/plain", (host + "\n").getBytes(StandardCharsets.UTF_8), false);
    }

    /** POST /stat_ext with the report, a JSON object. */
    private void monitoringReport(HttpExchange exchange, String[] parts, String body) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", new byte[0], false);
            return;
        }
        monitoringReports.add(JsonParser.parseString(body).getAsJsonObject());
        send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8), false);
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
            if (cards(exchange, method, path, base)) {
                return;
            } else if (path.equals("/api/v1/onboarding/favorites") && method.equals("POST")) {
                sendJson(exchange, onBoardingFavorites(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), false);
            } else if (path.equals("/api/v1/onboarding") && !head) {
                sendJson(exchange, onBoarding(base), false);
            } else if (!method.equals("GET") && !head) {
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
            } else if (path.equals("/export/stations.json")) {
                sendJson(exchange, exportStations(base), head);
            } else if (path.equals("/cache/stream/json/playlist_all.json")) {
                exchange.getResponseHeaders().set("Last-Modified",
                        DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochSecond(lastChange(now)).atOffset(ZoneOffset.UTC)));
                sendJson(exchange, playlist(now, base), head);
            } else if (parts.length == 5 && path.startsWith("/media/image/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", media.computeIfAbsent(parts[3], RadioBackendServer::png), head);
            } else if (parts.length == 5 && path.startsWith("/media/stream/") && path.endsWith(".wav")
                    && stations.containsKey(parts[3])
                    && stations.get(parts[3]).streams.containsKey(parts[4].substring(0, parts[4].length() - 4))) {
                Station station = stations.get(parts[3]);
                int kbps = station.streams.get(parts[4].substring(0, parts[4].length() - 4));
                mediaRequests.add(path);
                String title = null;
                if ("1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"))) {
                    Track track = station.track(station.playNumber(now - started));
                    exchange.getResponseHeaders().set("icy-metaint", String.valueOf(ICY_METAINT));
                    title = track.artist + " - " + track.title;
                }
                exchange.getResponseHeaders().set("Content-Type", "audio/wav");
                if (head) {
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, 0);
                    live(exchange.getResponseBody(), station.toneHz, kbps, title);
                }
            } else if (path.equals("/road")) {
                road(exchange, query, now, base, head);
            } else if (parts.length == 5 && path.startsWith("/media/road/") && path.endsWith(".wav")
                    && stations.containsKey(parts[3])) {
                Station station = stations.get(parts[3]);
                int id = Integer.parseInt(parts[4].substring(0, parts[4].length() - 4));
                if (id / 100 == station.id && id % 100 < station.tracks.size()) {
                    mediaRequests.add(path);
                    send(exchange, 200, "audio/wav", media.computeIfAbsent(path, name -> wav(station.toneHz, 32)), head);
                } else {
                    send(exchange, 404, "text/plain", "no such track".getBytes(StandardCharsets.UTF_8), head);
                }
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
            for (String quality : station.streams.keySet()) {
                streams.addProperty(quality, base + streamPath(station, quality));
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

    /**
     * A station's road (GET /road?channel={id}&deep={minutes}): the tracks it played, the one on air
     * first, back over the last "deep" minutes (each track once, at most the whole catalogue list),
     * each with its file (id = station id x 100 + place in the list; the file a 3-second tone).
     * 404 for an unknown channel, 400 for a depth under one minute.
     */
    private void road(HttpExchange exchange, Map<String, String> query, long now, String base, boolean head)
            throws IOException {
        int channel = Integer.parseInt(query.getOrDefault("channel", "-1"));
        int deep = Integer.parseInt(query.getOrDefault("deep", "0"));
        Station station = stations.values().stream().filter(s -> s.id == channel).findFirst().orElse(null);
        if (station == null) {
            send(exchange, 404, "text/plain", "no such channel".getBytes(StandardCharsets.UTF_8), head);
            return;
        } else if (deep < 1) {
            send(exchange, 400, "text/plain", "deep must be at least one minute".getBytes(StandardCharsets.UTF_8), head);
            return;
        }
        long onAir = station.playNumber(now - started);
        JsonArray tracks = new JsonArray();
        for (long play = onAir; play >= 0 && onAir - play < station.tracks.size()
                && station.startOf(onAir) - station.startOf(play) < deep * 60L; play--) {
            Track track = station.track(play);
            int id = station.id * 100 + (int) (play % station.tracks.size());
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("title", track.title);
            item.addProperty("artist", track.artist);
            item.addProperty("url", base + "/media/road/" + station.alias + "/" + id + ".wav");
            // Positions in the file, in seconds: it starts at once and the next track follows at its
            // end (the tone is 3 s), fading in and out over a second.
            item.addProperty("start", 0);
            item.addProperty("next_track", 3);
            item.addProperty("fade_in", 1);
            item.addProperty("fade_out", 1);
            item.add("images", images(track, base));
            JsonObject colors = new JsonObject();
            colors.addProperty("isBlack", track.dark);
            item.add("colors", colors);
            tracks.add(item);
        }
        sendJson(exchange, tracks, head);
    }

    /**
     * The oldest version's station list (solnoto.fm.MainActivity): id, name, colour, image and the
     * AAC streams that its player decodes, the best (highest bit rate) first.
     */
    private JsonObject exportStations(String base) {
        JsonArray array = new JsonArray();
        for (Station station : stations.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("station_id", station.id);
            item.addProperty("name", station.title);
            item.addProperty("color", station.normalColor);
            item.addProperty("station_image", base + "/media/image/station-" + station.alias + "/large.png");
            JsonArray streams = new JsonArray();
            station.streams.entrySet().stream()
                    .filter(stream -> stream.getKey().startsWith("aac_"))
                    .sorted((a, b) -> b.getValue() - a.getValue())
                    .forEach(stream -> streams.add(base + streamPath(station, stream.getKey())));
            item.add("streams", streams);
            array.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("stations", array);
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

    // Onboarding (app.network.api.OnBoardingApiService): the genres are the titles of the stations
    // listed by genre, the artists those of the catalogue's tracks; the picks give the stations of
    // a picked genre or playing a picked artist, kept as the last saved favourites.

    private final List<Integer> onBoardingFavorites = new CopyOnWriteArrayList<>();

    /** The station ids the last onboarding picks made favourites. */
    public List<Integer> onBoardingFavorites() {
        return new ArrayList<>(onBoardingFavorites);
    }

    static String artistId(String artist) {
        return artist.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private JsonObject onBoarding(String base) {
        JsonArray genres = new JsonArray();
        JsonArray artists = new JsonArray();
        Map<String, Track> byArtist = new LinkedHashMap<>();
        for (Station station : stations.values()) {
            if (station.byGenre) {
                genres.add(station.title);
            }
            for (Track track : station.tracks) {
                byArtist.putIfAbsent(track.artist, track);
            }
        }
        for (Track track : byArtist.values()) {
            JsonObject artist = new JsonObject();
            artist.addProperty("id", artistId(track.artist));
            artist.addProperty("name", track.artist);
            artist.addProperty("image", base + "/media/image/" + track.image + "/200.png");
            artists.add(artist);
        }
        JsonObject result = new JsonObject();
        result.add("genres", genres);
        result.add("artists", artists);
        return result;
    }

    private JsonObject onBoardingFavorites(String body) {
        JsonObject picks = JsonParser.parseString(body).getAsJsonObject();
        List<String> genres = new ArrayList<>();
        picks.getAsJsonArray("genres").forEach(genre -> genres.add(genre.getAsString()));
        List<String> artists = new ArrayList<>();
        picks.getAsJsonArray("artists").forEach(artist -> artists.add(artist.getAsString()));
        List<Integer> picked = new ArrayList<>();
        JsonArray ids = new JsonArray();
        for (Station station : stations.values()) {
            boolean chosen = station.byGenre && genres.contains(station.title);
            for (Track track : station.tracks) {
                chosen |= artists.contains(artistId(track.artist));
            }
            if (chosen) {
                picked.add(station.id);
                ids.add(station.id);
            }
        }
        onBoardingFavorites.clear();
        onBoardingFavorites.addAll(picked);
        JsonObject result = new JsonObject();
        result.add("stations", ids);
        return result;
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

    /** Where a station's stream of the given quality is served. */
    static String streamPath(Station station, String quality) {
        return "/media/stream/" + station.alias + "/" + quality + ".wav";
    }

    /** Bytes of audio between two ICY metadata blocks. */
    static final int ICY_METAINT = 8192;

    /**
     * A station's stream as a live server sends it: a quiet sine tone, 8-bit mono PCM in a WAV
     * container at the quality's bit rate, whose header gives no length, sent without end at the
     * rate it plays at, until the listener goes. Given a title, it is sent as a shoutcast server
     * sends it to a player that asks for metadata: a metadata block after every ICY_METAINT bytes,
     * the first with the track on air, the others empty (no change).
     */
    private static void live(OutputStream out, int hz, int kbps, String title) {
        int rate = kbps * 1000 / 8;
        byte[] meta = title == null ? null : ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        long start = System.nanoTime();
        long sent = 0;
        long samples = 0;
        try (out) {
            byte[] pending = header(rate, -1, -1).array();
            while (true) {
                ByteArrayOutputStream chunk = new ByteArrayOutputStream();
                for (byte b : pending) {
                    chunk.write(b);
                    if (meta != null && ++sent % ICY_METAINT == 0) {
                        int length = sent == ICY_METAINT ? (meta.length + 15) / 16 : 0;
                        chunk.write(length);
                        chunk.writeBytes(Arrays.copyOf(meta, length * 16));
                    }
                }
                chunk.writeTo(out);
                out.flush();
                Thread.sleep(50);
                long due = (System.nanoTime() - start) * rate / 1_000_000_000L;
                pending = new byte[(int) (due - samples)];
                for (int i = 0; samples < due; samples++) {
                    pending[i++] = sample(hz, rate, samples);
                }
            }
        } catch (IOException | InterruptedException gone) {
            // The listener went, or the server stopped.
        }
    }

    /**
     * Three seconds of a quiet sine tone, 8-bit mono PCM in a WAV container at the bit rate: a file.
     * Eight bits a sample keep the rate of the lowest quality (32 kbit/s: 4000 Hz) one that
     * Android's AudioTrack plays.
     */
    private static byte[] wav(int hz, int kbps) {
        int rate = kbps * 1000 / 8;
        int samples = rate * 3;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples);
        buffer.put(header(rate, 36 + samples, samples).array());
        for (int i = 0; i < samples; i++) {
            buffer.put(sample(hz, rate, i));
        }
        return buffer.array();
    }

    /** The tone's sample at the index, unsigned 8-bit as WAV has it. */
    private static byte sample(int hz, int rate, long index) {
        return (byte) (128 + Math.sin(2 * Math.PI * hz * index / rate) * 32);
    }

    /** The WAV header of 8-bit mono PCM at the sample rate; a live stream gives -1 (no end) as its sizes. */
    private static ByteBuffer header(int rate, int riffBytes, int dataBytes) {
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(riffBytes)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
    }

    // Greeting cards (the cards host, cards.radio.example; setting radio.cards.url): the tracks a
    // card can be made with are the catalogue's tracks, and an uploaded card is kept with its own
    // id and its link on the cards host, which the app's deep links take.

    private final Map<Integer, Card> storedCards = new ConcurrentHashMap<>();

    /** A card as it was uploaded: the chosen track and the recorded voice message. */
    static final class Card {
        final int id;
        final int trackId;
        final String fileName;
        final byte[] record;

        Card(int id, int trackId, String fileName, byte[] record) {
            this.id = id;
            this.trackId = trackId;
            this.fileName = fileName;
            this.record = record;
        }
    }

    /**
     * GET /tracks, POST /cards (multipart: "track_id" and the "record" file), GET /cards/{id} (its
     * track and the URL of its record), GET /cards/{id}/record (the record's bytes as kept).
     * Returns false for any other request.
     */
    private boolean cards(HttpExchange exchange, String method, String path, String base) throws IOException {
        if (method.equals("GET") && path.equals("/tracks")) {
            JsonArray tracks = new JsonArray();
            for (Station station : stations.values()) {
                for (int i = 0; i < station.tracks.size(); i++) {
                    tracks.add(cardTrack(station, i, base));
                }
            }
            sendJson(exchange, tracks, false);
        } else if (method.equals("POST") && path.equals("/cards")) {
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            multipart(exchange, parts, fileNames);
            byte[] trackId = parts.get("track_id");
            byte[] record = parts.get("record");
            int track = trackId == null ? -1 : Integer.parseInt(new String(trackId, StandardCharsets.UTF_8).trim());
            if (cardTrackStation(track) == null || record == null || record.length == 0) {
                send(exchange, 400, "text/plain", "a card needs a catalogue track_id and a record".getBytes(StandardCharsets.UTF_8), false);
            } else {
                Card card;
                synchronized (storedCards) {
                    card = new Card(storedCards.size() + 1, track, fileNames.get("record"), record);
                    storedCards.put(card.id, card);
                }
                JsonObject link = new JsonObject();
                link.addProperty("card_url", "https://cards.radio.example/cards/" + card.id);
                sendJson(exchange, link, false);
            }
        } else if (method.equals("GET") && path.matches("/cards/\\d+(/record)?")) {
            Card card = storedCards.get(Integer.parseInt(path.split("/")[2]));
            if (card == null) {
                send(exchange, 404, "text/plain", "no such card".getBytes(StandardCharsets.UTF_8), false);
            } else if (path.endsWith("/record")) {
                mediaRequests.add(path);
                String type = java.net.URLConnection.guessContentTypeFromName(card.fileName);
                send(exchange, 200, type == null ? "application/octet-stream" : type, card.record, false);
            } else {
                Station station = cardTrackStation(card.trackId);
                JsonObject json = new JsonObject();
                json.addProperty("id", card.id);
                json.add("track", cardTrack(station, card.trackId % 100 - 1, base));
                json.addProperty("record_url", base + "/cards/" + card.id + "/record");
                sendJson(exchange, json, false);
            }
        } else {
            return false;
        }
        return true;
    }

    /** A card track's id is its station's id times 100 plus its place (from 1) in the station's list. */
    private JsonObject cardTrack(Station station, int index, String base) {
        Track track = station.tracks.get(index);
        JsonObject json = new JsonObject();
        json.addProperty("id", station.id * 100 + index + 1);
        json.addProperty("title", track.title);
        json.addProperty("artist", track.artist);
        json.addProperty("audio_url", base + streamPath(station, station.streams.keySet().iterator().next()));
        json.addProperty("image_url", base + "/media/image/" + track.image + "/medium.png");
        return json;
    }

    private Station cardTrackStation(int trackId) {
        for (Station station : stations.values()) {
            if (trackId / 100 == station.id && trackId % 100 >= 1 && trackId % 100 <= station.tracks.size()) {
                return station;
            }
        }
        return null;
    }

    /** Reads a multipart/form-data body into its parts by name (and the file names of file parts). */
    private static void multipart(HttpExchange exchange, Map<String, byte[]> parts, Map<String, String> fileNames)
            throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] delimiter = ("\r\n--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.US_ASCII);
        // The body starts with the delimiter without its leading CRLF.
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length - 2 + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headersStart);
            int end = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || end < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
                if (file.find()) {
                    fileNames.put(name.group(1), file.group(1));
                }
            }
            start = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
        /** Bit rate in kbit/s of each stream quality the station is served in. */
        final Map<String, Integer> streams = new LinkedHashMap<>();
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
                streams.put(stream.getKey(), stream.getValue().getAsInt());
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
