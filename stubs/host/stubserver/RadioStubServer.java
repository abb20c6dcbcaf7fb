/*
 * Stand-in for the radio API server and its streams, which can't be had here. It serves the app's
 * calls from stubs/radio-data.json on this machine: categories/get, radio/getall, trend/all (built
 * from the plays reported to radio/play), each checking X-API-KEY; each station's stream as PCM WAV
 * with ICY metadata (icy-name, icy-metaint, StreamTitle 'Artist - Title'); the album-art lookup
 * (2.0/?method=track.getinfo, checking api_key against art_api_key): a streamed 'Artist - Title'
 * with its album from "albums" and the album's images; and a plain image for every image URL.
 * Start it alone with: mvn -q test-compile exec:java (see README).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class RadioStubServer implements AutoCloseable {
    private static final int SAMPLE_RATE = 8000;
    /** Bytes of audio between two ICY metadata blocks: half a second of 8 kHz 16-bit mono. */
    public static final int META_INT = SAMPLE_RATE;

    private final JsonObject data;
    private final ServerSocket socket;
    private final String base;
    private final Map<String, AtomicInteger> plays = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> streamRequests = new ConcurrentHashMap<>();
    private final Map<String, Long> lastStreamRequest = new ConcurrentHashMap<>();

    public RadioStubServer(Path dataFile, int port) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        base = "http://localhost:" + socket.getLocalPort() + "/";
        Thread acceptor = new Thread(this::acceptLoop, "radio-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The data file beside this project's pom. */
    public static Path defaultData() {
        return Paths.get(System.getProperty("user.dir"), "stubs", "radio-data.json");
    }

    public String baseUrl() {
        return base;
    }

    public String apiKey() {
        return data.get("api_key").getAsString();
    }

    public String artApiKey() {
        return data.get("art_api_key").getAsString();
    }

    /** Points the app's settings (system properties radio.<name>) at this server. */
    public void pointSettingsHere() {
        System.setProperty("radio.base_url", baseUrl());
        System.setProperty("radio.api_key", apiKey());
        System.setProperty("radio.art_url", baseUrl() + "2.0/");
        System.setProperty("radio.art_api_key", artApiKey());
    }

    public int plays(String stationId) {
        AtomicInteger n = plays.get(stationId);
        return n == null ? 0 : n.get();
    }

    public int streamRequests(String stationId) {
        AtomicInteger n = streamRequests.get(stationId);
        return n == null ? 0 : n.get();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        RadioStubServer server = new RadioStubServer(defaultData(), port);
        System.out.println("Radio stub server on " + server.baseUrl() + " (key " + server.apiKey() + ")");
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "radio-stub-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String target = requestLine.split(" ")[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, String> query = parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
            route(path.replaceAll("/+$", ""), query, headers, out);
        } catch (IOException e) {
            // the client went away
        }
    }

    private void route(String path, Map<String, String> query, Map<String, String> headers, OutputStream out) throws IOException {
        if (path.startsWith("/stream/")) {
            stream(path.substring("/stream/".length()), out);
            return;
        }
        if (path.startsWith("/image/")) {
            // The seed is the path's hash, so a given URL always yields the same single colour;
            // the image the path names is never read.
            respond(out, 200, "image/png", png(path.hashCode()));
            return;
        }
        if (path.equals("/2.0")) {
            trackInfo(query, out);
            return;
        }
        if (!path.startsWith("/index.php/endpoint/")) {
            respond(out, 404, "application/json", json("{\"error\":\"not found\"}"));
            return;
        }
        String key = query.containsKey("X-API-KEY") ? query.get("X-API-KEY") : headers.get("x-api-key");
        if (!apiKey().equals(key)) {
            respond(out, 403, "application/json", json("{\"error\":\"invalid API key\"}"));
            return;
        }
        switch (path.substring("/index.php/endpoint/".length())) {
            case "categories/get":
                JsonArray categories = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject category = e.getAsJsonObject().deepCopy();
                    category.remove("stations");
                    category.addProperty("url_covercat", absolute(category.get("url_covercat").getAsString()));
                    categories.add(category);
                }
                respond(out, 200, "application/json", json(categories.toString()));
                return;
            case "radio/getall":
                JsonArray stations = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(query.get("id"))) {
                        for (JsonElement s : e.getAsJsonObject().getAsJsonArray("stations")) stations.add(publicStation(s.getAsJsonObject()));
                    }
                }
                respond(out, 200, "application/json", json(stations.toString()));
                return;
            case "radio/play":
                JsonObject played = station(query.get("id"));
                if (played == null) {
                    respond(out, 404, "application/json", json("{\"error\":\"no such station\"}"));
                    return;
                }
                int count = plays.computeIfAbsent(query.get("id"), k -> new AtomicInteger()).incrementAndGet();
                respond(out, 200, "application/json", json("{\"status\":\"ok\",\"count\":" + count + "}"));
                return;
            case "trend/all":
                List<Map.Entry<String, AtomicInteger>> ranked = new ArrayList<>(plays.entrySet());
                ranked.sort((a, b) -> b.getValue().get() - a.getValue().get());
                JsonArray trends = new JsonArray();
                for (Map.Entry<String, AtomicInteger> entry : ranked) {
                    JsonObject trend = new JsonObject();
                    trend.add("radio", publicStation(station(entry.getKey())));
                    JsonObject counted = new JsonObject();
                    counted.addProperty("count", String.valueOf(entry.getValue().get()));
                    trend.add("trend", counted);
                    trends.add(trend);
                }
                respond(out, 200, "application/json", json(trends.toString()));
                return;
            default:
                respond(out, 404, "application/json", json("{\"error\":\"not found\"}"));
        }
    }

    /**
     * track.getinfo: a track that a station streams, with its album and the album's small, medium
     * and large images; an error body with no track for any other.
     */
    private void trackInfo(Map<String, String> query, OutputStream out) throws IOException {
        if (!artApiKey().equals(query.get("api_key"))) {
            respond(out, 403, "application/json", json("{\"error\":10,\"message\":\"Invalid API key\"}"));
            return;
        }
        String title = query.get("artist") + " - " + query.get("track");
        boolean streamed = stations().stream().anyMatch(s -> s.getAsJsonArray("titles").contains(new JsonPrimitive(title)));
        if (!"track.getinfo".equals(query.get("method")) || !streamed) {
            respond(out, 200, "application/json", json("{\"error\":6,\"message\":\"Track not found\"}"));
            return;
        }
        JsonObject track = new JsonObject();
        track.addProperty("name", query.get("track"));
        track.addProperty("artist", query.get("artist"));
        JsonElement albumTitle = data.getAsJsonObject("albums").get(title);
        if (albumTitle != null) {
            JsonObject album = new JsonObject();
            album.addProperty("title", albumTitle.getAsString());
            JsonArray images = new JsonArray();
            for (String size : new String[] {"small", "medium", "large"}) {
                JsonObject image = new JsonObject();
                image.addProperty("#text", absolute("image/album/" + albumTitle.getAsString().replaceAll("\\W+", "-") + "-" + size + ".png"));
                image.addProperty("size", size);
                images.add(image);
            }
            album.add("image", images);
            track.add("album", album);
        }
        JsonObject body = new JsonObject();
        body.add("track", track);
        respond(out, 200, "application/json", json(body.toString()));
    }

    private List<JsonObject> stations() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("stations")) all.add(s.getAsJsonObject());
        }
        return all;
    }

    private JsonObject station(String id) {
        for (JsonObject s : stations()) {
            if (s.get("id").getAsString().equals(id)) return s;
        }
        return null;
    }

    /** The station as the API shows it: absolute URLs, no titles. */
    private JsonObject publicStation(JsonObject s) {
        JsonObject station = new JsonObject();
        station.addProperty("id", s.get("id").getAsString());
        station.addProperty("name", s.get("name").getAsString());
        String url = s.get("radio_url").getAsString();
        station.addProperty("radio_url", url.isEmpty() ? "" : absolute(url));
        station.addProperty("image_url", absolute(s.get("image_url").getAsString()));
        return station;
    }

    private String absolute(String relative) {
        return base + relative;
    }

    /**
     * An endless WAV stream of a quiet tone, sent at five times its playing speed. Every META_INT bytes an ICY block follows; it holds
     * the station's next title each title_seconds of audio, and is empty in between.
     */
    private void stream(String id, OutputStream out) throws IOException {
        JsonObject s = station(id);
        if (s == null || s.get("radio_url").getAsString().isEmpty()) {
            respond(out, 404, "text/plain", json("no such stream"));
            return;
        }
        streamRequests.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
        // fail_first: a request that no other for the station came within two seconds before (a
        // new play, not a retry) fails, as a stream that is not up yet.
        long now = System.currentTimeMillis();
        Long previous = lastStreamRequest.put(id, now);
        if (s.has("fail_first") && (previous == null || now - previous > 2000)) {
            respond(out, 503, "text/plain", json("stream not ready"));
            return;
        }
        List<String> titles = new ArrayList<>();
        for (JsonElement t : s.getAsJsonArray("titles")) titles.add(t.getAsString());
        String head = "HTTP/1.0 200 OK\r\ncontent-type: audio/wav\r\nicy-name: " + s.get("name").getAsString()
                + "\r\nicy-metaint: " + META_INT + "\r\nconnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        byte[] audio = new byte[META_INT];
        byte[] header = wavHeader();
        System.arraycopy(header, 0, audio, 0, header.length);
        int blocksPerTitle = Math.max(1, data.get("title_seconds").getAsInt() * 2);
        for (long block = 0; ; block++) {
            for (int i = block == 0 ? header.length : 0; i + 1 < META_INT; i += 2) {
                short sample = (short) (Math.sin(i * 0.1) * 300);
                audio[i] = (byte) sample;
                audio[i + 1] = (byte) (sample >> 8);
            }
            out.write(audio);
            if (!titles.isEmpty() && block % blocksPerTitle == 0) {
                String title = titles.get((int) (block / blocksPerTitle) % titles.size());
                byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                int length = (text.length + 15) / 16;
                out.write(length);
                out.write(text);
                out.write(new byte[length * 16 - text.length]);
            } else {
                out.write(0);
            }
            out.flush();
            // Five times faster than it plays: ahead of any player, without flooding it.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static byte[] wavHeader() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeBytes("RIFF");
        // The RIFF size is the largest unsigned value rather than the file's real length, since
        // this stream has no end.
        d.writeInt(Integer.reverseBytes(-1));
        d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        d.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        d.writeShort(Short.reverseBytes((short) 2));
        d.writeShort(Short.reverseBytes((short) 16));
        d.writeBytes("data");
        // The data chunk size is likewise left at the largest value, as no length of audio is ever
        // fixed.
        d.writeInt(Integer.reverseBytes(-1));
        return bytes.toByteArray();
    }

    /** A 32x32 PNG of one colour taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        int n = 32;
        byte[] raw = new byte[n * (1 + n * 3)];
        for (int y = 0; y < n; y++) {
            raw[y * (1 + n * 3)] = 0;
            for (int x = 0; x < n; x++) {
                int p = y * (1 + n * 3) + 1 + x * 3;
                raw[p] = (byte) (seed >> 16);
                raw[p + 1] = (byte) (seed >> 8);
                raw[p + 2] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int size = deflater.deflate(buffer);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(n);
        h.writeInt(n);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        byte[] idat = new byte[size];
        System.arraycopy(buffer, 0, idat, 0, size);
        chunk(d, "IDAT", idat);
        chunk(d, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        d.writeInt(body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }

    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != -1; b = in.read()) {
            if (b == '\n') return line.toString().replace("\r", "");
            line.append((char) b);
        }
        return line.length() == 0 ? null : line.toString();
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
