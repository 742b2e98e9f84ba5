package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in server for every host the app calls (this machine plays them all): HTTPS on
 * stub.ip:443 with the certificate scripts/android-res.py makes, its state fresh from the data
 * files in stubs/data each time it starts. Each area of the app registers its endpoints below.
 */
public final class StubServer {

    /** Handles one request. */
    public interface Handler {
        void handle(Request request) throws IOException;
    }

    private static final class Route {
        final String host;
        final String path;
        final boolean prefix;
        final Handler handler;

        Route(String host, String path, boolean prefix, Handler handler) {
            this.host = host;
            this.path = path;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    static final Gson GSON = new Gson();

    private final List<Route> routes = new ArrayList<>();
    private final String dataDir;
    private HttpsServer server;

    StubServer(String dataDir) {
        this.dataDir = dataDir;
        MartPrices.register(this);
        Images.register(this);
        Accounts.register(this);
        Articles.register(this);
        Collections.register(this);
        Vimeo.register(this);
        LivestockPrices.register(this);
        MarketScripts.register(this);
        Interests.register(this);
    }

    /** Serves GET/POST on host and exactly this path. */
    public void on(String host, String path, Handler handler) {
        routes.add(new Route(host, path, false, handler));
    }

    /** Serves every path on host starting with pathPrefix. */
    public void onPrefix(String host, String pathPrefix, Handler handler) {
        routes.add(new Route(host, pathPrefix, true, handler));
    }

    /** A data file from stubs/data, parsed as JSON; read afresh on each call. */
    public JsonElement data(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataDir, name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + name, e);
        }
    }

    void start(String ip, String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
        server.start();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        try {
            for (Route route : routes) {
                if (route.host.equalsIgnoreCase(request.host)
                        && (route.prefix ? request.path.startsWith(route.path) : request.path.equals(route.path))) {
                    route.handler.handle(request);
                    return;
                }
            }
            request.send(404, "text/plain", "not found");
        } catch (RuntimeException e) {
            e.printStackTrace();
            request.send(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** One request and its reply. */
    public static final class Request {
        private final HttpExchange exchange;
        public final String host;
        public final String path;
        public final String method;
        /** The query and, for a form POST, the body's fields, decoded. */
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            method = exchange.getRequestMethod();
            parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(method)) {
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A parameter's value, or "" when absent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void send(int status, String contentType, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }

        public void send(int status, String contentType, String body) throws IOException {
            send(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public void text(String body) throws IOException {
            send(200, "text/plain; charset=utf-8", body);
        }

        /** Replies 200 with the value as JSON (a JsonElement, a Map, a List or a String of JSON). */
        public void json(Object value) throws IOException {
            send(200, "application/json; charset=utf-8", value instanceof String ? (String) value : GSON.toJson(value));
        }

        public void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            send(302, "text/plain", new byte[0]);
        }
    }

    /** A plain placeholder picture: one solid colour block. */
    public static byte[] placeholderPng(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Starts the server as the stub.ip, stub.dir and stub.data system properties say. */
    public static StubServer start() throws Exception {
        StubServer stub = new StubServer(System.getProperty("stub.data"));
        stub.start(System.getProperty("stub.ip", "127.0.0.1"), System.getProperty("stub.dir") + "/server.p12");
        return stub;
    }
}
