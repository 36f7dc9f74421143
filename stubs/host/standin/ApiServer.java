/*
 * Stand-in for the app's web API (http://www.shopping-app.example/api/...), which can't be had.
 * It serves the files of stubs/api-data: see README.md, "Stand-ins".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * The API on 127.0.0.1:80. With basic authentication, /api/timestamp answers the newest change
 * time of the data files in seconds, /api/NAME answers NAME.json inside the API's envelope
 * {"data": ...} or NAME.html as it is; /images/NAME.png answers that image. Anything else is 404.
 */
public final class ApiServer {

    public static final Path DEFAULT_DATA = Paths.get("stubs", "api-data");
    private static final String AUTHORIZATION = "Basic "
            + Base64.getEncoder().encodeToString("your-api-username:your-api-password".getBytes(StandardCharsets.UTF_8));

    private static HttpServer server;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ApiServer() {
    }

    public static synchronized void start(Path dataDir) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            try {
                handle(dataDir, exchange);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /**
     * The paths asked for since start, in order.
     */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void handle(Path dataDir, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        if (!path.matches("/api/[a-z]+") && !path.matches("/images/[a-z0-9-]+\\.png")) {
            reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (!AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"api\"");
            reply(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            send(exchange, dataDir.resolve(path.substring(1)), "image/png", null);
        } else if (path.equals("/api/timestamp")) {
            String json = "{\"timestamp\": " + timestamp(dataDir) + "}";
            reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else {
            String name = path.substring("/api/".length());
            Path json = dataDir.resolve(name + ".json");
            if (Files.exists(json)) {
                send(exchange, json, "application/json; charset=utf-8", "data");
            } else {
                send(exchange, dataDir.resolve(name + ".html"), "text/html; charset=utf-8", null);
            }
        }
    }

    private static void send(HttpExchange exchange, Path file, String contentType, String envelopeKey) throws IOException {
        if (!Files.isRegularFile(file)) {
            reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file);
        if (envelopeKey != null) {
            body = ("{\"" + envelopeKey + "\": " + new String(body, StandardCharsets.UTF_8) + "}").getBytes(StandardCharsets.UTF_8);
        }
        reply(exchange, 200, contentType, body);
    }

    private static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        // no keep-alive: a client keeps no pooled connection that a stop could close under its next request
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The newest modification time of the data files, in seconds.
     */
    private static long timestamp(Path dataDir) throws IOException {
        try (Stream<Path> files = Files.walk(dataDir)) {
            long newest = 0;
            for (Path file : (Iterable<Path>) files::iterator) {
                newest = Math.max(newest, Files.getLastModifiedTime(file).toMillis());
            }
            return newest / 1000;
        }
    }

    /**
     * Runs the server alone, as root for port 80: java stubs/host/standin/ApiServer.java [data folder]
     */
    public static void main(String[] args) throws IOException {
        Path dataDir = args.length > 0 ? Paths.get(args[0]) : DEFAULT_DATA;
        start(dataDir);
        System.out.println("API stand-in on http://127.0.0.1:80 serving " + dataDir.toAbsolutePath());
    }
}
