// Stand-in for the app's backend (the real server is not part of this project). It serves the app's API under
// http://127.0.0.1:<port>/api/ from in-memory state seeded by seed.json, and images under /files/<name>.
// Run: java stubserver.BackendServer <port>   (until killed), or BackendServer.start(0) from tests.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {

    /** One API request: query and form/multipart fields merged, uploaded files, and the caller (null on open endpoints). */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Store.FileData> files = new HashMap<>();
        Store.User user;
        String pathArg;

        String p(String key) { return params.get(key); }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Store store;
    private volatile Api api;
    private volatile String failing;
    /** Tests: each API call is answered only after this many ms (a stalled connection); reset() clears it. */
    public volatile long stallMs;

    private BackendServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.api = new Api(store);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            // All state lives in memory and is rebuilt from seed.json on each start and each
            // reset(), so nothing written through the API outlives the process, unlike a real
            // backend that keeps its data in persistent storage.
            Store store = new Store(loadSeed(), "http://127.0.0.1:" + http.getAddress().getPort());
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(http, pool, store);
            http.createContext("/api/", server::serveApi);
            http.createContext("/files/", server::serveFile);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed state (tests start each job from it). */
    public synchronized void reset() {
        try {
            Store fresh = new Store(loadSeed(), "http://127.0.0.1:" + port());
            failing = null;
            api = new Api(fresh);
            store = fresh;
            stallMs = 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Calls to this endpoint answer 500, a server fault, until fail(null) or reset() (tests reach the app's error paths with it). */
    public void fail(String endpoint) { failing = endpoint; }

    /** The last one-time code sent to this mobile number (the stand-in's SMS), or null. */
    public String lastOtp(String mobile) { return store.lastOtp.get(mobile); }

    public static void main(String[] args) {
        BackendServer s = start(Integer.parseInt(args[0]));
        System.out.println("[backend stand-in] listening on http://127.0.0.1:" + s.port() + "/api/");
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/backend/data/seed.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    // ------------------------------------------------------------------ /api/

    private void serveApi(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject body;
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        try {
            if (stallMs > 0) Thread.sleep(stallMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            if (path.equals(failing)) throw new IllegalStateException("failing " + path + ", as asked");
            Req r = new Req();
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            byte[] raw = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) parseMultipart(raw, ctype, r);
            else if (raw.length > 0) parseQuery(new String(raw, StandardCharsets.UTF_8), r.params);
            synchronized (store) {
                Api.Handler h = api.route(path, r);
                if (h == null) {
                    code = 404;
                    body = Api.fail("Unknown endpoint: " + path);
                } else {
                    if (!Api.OPEN.contains(path.toLowerCase(Locale.ROOT))) r.user = store.userByToken(ex.getRequestHeaders().getFirst("Authorization"));
                    if (!Api.OPEN.contains(path.toLowerCase(Locale.ROOT)) && r.user == null) {
                        code = 401;
                        body = Api.fail("Session expired, please login again");
                        JsonObject err = new JsonObject();
                        err.addProperty("message", "Session expired, please login again");
                        body.add("error", err);
                    } else {
                        try {
                            body = h.handle(r);
                        } catch (Store.Refusal refusal) {
                            body = Api.fail(refusal.getMessage());
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = Api.fail("Server error: " + e);
        }
        System.out.println("[backend stand-in] " + ex.getRequestMethod() + " /api/" + path + " -> " + code);
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] raw, String ctype, Req r) {
        String boundary = null;
        for (String part : ctype.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2;                                            // CRLF after the boundary
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int bodyEnd = next - 2;                                // CRLF before the next boundary
            byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, bodyEnd));
            String name = null, filename = null, type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) r.files.put(name, new Store.FileData(type, content));
                else r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ /files/

    /** Uploaded images as sent; any other *.png name gets a generated placeholder picture. */
    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Store.FileData f = store.files.get(name);
        if (f != null) {
            String type = f.type.equalsIgnoreCase("image/jpg") ? "image/jpeg" : f.type;
            send(ex, 200, type, f.bytes);
        } else if (name.endsWith(".png") && !name.contains("/")) {
            send(ex, 200, "image/png", placeholderPng(name));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 64x64 PNG: a disc on a background, colours derived from the name. */
    static byte[] placeholderPng(String name) {
        int size = 64, h = name.hashCode();
        int r = 60 + (h & 0x7f), g = 60 + ((h >> 8) & 0x7f), b = 60 + ((h >> 16) & 0x7f);
        ByteArrayOutputStream rawImg = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rawImg.write(0);
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2, dy = y - size / 2;
                boolean disc = dx * dx + dy * dy < (size / 3) * (size / 3);
                rawImg.write(disc ? 255 - r / 2 : r);
                rawImg.write(disc ? 255 - g / 2 : g);
                rawImg.write(disc ? 255 - b / 2 : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(rawImg.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int len = data.length;
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
