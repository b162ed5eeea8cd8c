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

import jakarta.mail.BodyPart;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.ContentDisposition;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
            parseMultipart(body, type, params, files);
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

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, List<Upload> files) throws IOException {
        try {
            MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(body, type));
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart part = multipart.getBodyPart(i);
                String name = new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name");
                byte[] content = part.getInputStream().readAllBytes();
                if (part.getFileName() != null) {
                    files.add(new Upload(name, part.getFileName(), content));
                } else if (name != null) {
                    params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        } catch (MessagingException e) {
            throw new IOException(e);
        }
    }

    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    /** A 64x48 PNG of one solid colour taken from the image's name. */
    static synchronized byte[] placeholder(String name) {
        return IMAGES.computeIfAbsent(name, key -> {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (key.hashCode() & 0xBFBFBF);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return png.toByteArray();
        });
    }
}
