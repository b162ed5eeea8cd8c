/*
 * Stand-in for the app's server (the real one cannot be had here). It serves, on the JDK's
 * com.sun.net.httpserver, every call the app makes: form or multipart POSTs to /api/<path>,
 * answered with JSON computed by Api from data held in memory (seeded from seed.json), the web
 * pages the app's WebViews load under /index/index/..., and plain placeholder images.
 * Start: Backend.start(0) picks a free loopback port; main() runs it until stopped.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

    /** One uploaded file of a multipart request. */
    public record Upload(String field, String fileName, byte[] data) {
    }

    /** A request's form fields (the first value of each name) and files. */
    public record Request(Map<String, String> params, List<Upload> files) {
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer server;
    public volatile Api api;
    /** While true every request is dropped unanswered, as when the network is down. */
    public volatile boolean offline;
    private final Gson gson = new Gson();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api("http://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /** Back to the seeded data, dropping every change. */
    public void reset() {
        api = new Api(api.host);
    }

    public String url() {
        return api.host;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = start(port);
        System.out.println("backend stand-in at " + backend.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Request request = parse(exchange);
                JsonObject reply = api.call(path.substring(4), request);
                System.out.println("[backend] " + path + " " + request.params().keySet() + " -> " + reply.get("status"));
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholder(path));
            } else if (path.startsWith("/upload/")) {
                byte[] data = api.uploaded(path.substring("/upload/".length()));
                send(exchange, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
            } else if (path.startsWith("/apk/")) {
                send(exchange, 200, "application/vnd.android.package-archive", api.apk());
            } else if (path.startsWith("/index/index/")) {
                String html = api.page(path.substring("/index/index/".length()));
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, String> params = new LinkedHashMap<>();
        List<Upload> files = new ArrayList<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(name, value);
            }
        }
        return new Request(params, files);
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Upload> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.add(new Upload(name, fileName, content));
            } else if (name != null) {
                params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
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

    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    /** A 64x48 PNG of one solid colour taken from the image's name. */
    static synchronized byte[] placeholder(String name) {
        return IMAGES.computeIfAbsent(name, key -> {
            int rgb = 0x404040 | (key.hashCode() & 0xBFBFBF);
            int w = 64;
            int h = 48;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buffer = new byte[65536];
            int length = deflater.deflate(buffer);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        });
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
