// Stands in for the app's two HTTP API servers (the mobile API and the older ICECap API), which can't be had.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server on the loopback address serving both APIs from the data folder (stubs/README.md).
 * Mobile API under the base URL: mobile/nz/... ; older API under baseUrl + "icecap".
 * Any "{base}" in the data is replied as the base URL the client used (its Host header).
 */
public final class StubServer {
    private final StubData data;
    private final NewApi api;
    private final OldApi old;
    private HttpServer server;
    private ExecutorService executor;

    private volatile int maxAgeSeconds = 600;
    private volatile boolean stale;
    private volatile double maxDistanceKm;
    private volatile String requiredMin;
    private volatile String requiredMessage;
    private volatile String recommendedMin;
    private volatile String recommendedMessage;

    /** Serves the data folder on the class path (stubdata/). */
    public StubServer() {
        this((Path) null);
    }

    /** Serves the data folder dataDir (null: the one on the class path). */
    public StubServer(Path dataDir) {
        data = new StubData(dataDir);
        api = new NewApi(data);
        old = new OldApi(data, api);
        maxDistanceKm = data.towns.path("maxDistanceKm").asDouble(150);
    }

    /** Starts on a free port; returns the base URL, e.g. http://localhost:41234/ */
    public String start() throws IOException {
        return start(0);
    }

    /** Starts on port (0: a free one); returns the base URL, e.g. http://localhost:8080/ */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** http://localhost:PORT/ */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The older API's root (kryten.properties icecap_root_url): http://localhost:PORT/icecap */
    public String legacyRootUrl() {
        return baseUrl() + "icecap";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The Cache-Control max-age of every reply (default 600). */
    public void setMaxAge(int seconds) {
        maxAgeSeconds = seconds;
    }

    /** Replies carry "Warning: 110 ... Response is stale" while set. */
    public void setStale(boolean stale) {
        this.stale = stale;
    }

    /** How far a lat/lng may be from a town for weatherData and locationInfo to find it. */
    public void setMaxDistanceKm(double km) {
        maxDistanceKm = km;
    }

    /** Met-Droid-Required-Min / -Message on every reply (null: none); above the app's version it is out of date. */
    public void setRequiredVersion(Integer min, String message) {
        requiredMin = min == null ? null : min.toString();
        requiredMessage = message;
    }

    /** Met-Droid-Recommended-Min / -Message on every reply (null: none). */
    public void setRecommendedVersion(Integer min, String message) {
        recommendedMin = min == null ? null : min.toString();
        recommendedMessage = message;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> path = segments(exchange.getRequestURI().getRawPath());
            Object reply = route(path);
            if (reply == null) {
                sendJson(exchange, 404, data.json.createObjectNode().put("error", "not found: " + String.join("/", path)));
            } else if (reply instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) reply);
            } else {
                sendJson(exchange, 200, (JsonNode) reply);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            sendJson(exchange, 400, data.json.createObjectNode().put("error", String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, data.json.createObjectNode().put("error", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static List<String> segments(String rawPath) {
        List<String> list = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                // a path keeps '+' as it is; only %xx are escapes
                list.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return list;
    }

    /** The reply (JsonNode or PNG bytes) for a path, or null when there is none. */
    private Object route(List<String> p) {
        String path = String.join("/", p);
        if (path.startsWith("mobile/nz/")) {
            List<String> rest = p.subList(2, p.size());
            String head = rest.isEmpty() ? "" : rest.get(0);
            int n = rest.size();
            switch (head) {
                case "weatherData":
                    return n == 3 ? api.weatherData(Double.parseDouble(rest.get(1)), Double.parseDouble(rest.get(2)), maxDistanceKm) : null;
                case "locationInfo":
                    return n == 3 ? api.locationInfo(Double.parseDouble(rest.get(1)), Double.parseDouble(rest.get(2)), maxDistanceKm) : null;
                case "forecasts":
                    return path.equals("mobile/nz/forecasts/summary") ? api.summary() : null;
                case "location":
                    return path.startsWith("mobile/nz/location/geo-name/nz/search/") && n >= 5
                            ? api.search(String.join("/", rest.subList(4, n))) : null;
                case "warnings":
                    return n == 2 ? api.warnings(rest.get(1)) : null;
                case "forecastCharts":
                    return path.equals("mobile/nz/forecastCharts/3dayRain") ? api.imageSet(api.radar("3dayRain")) : null;
                case "radar":
                    if (n == 2) {
                        JsonNode radar = api.radar(rest.get(1));
                        return radar == null ? null : api.imageSet(radar);
                    }
                    if (n == 4 && rest.get(1).equals("images") && rest.get(3).endsWith(".png")) {
                        JsonNode radar = api.radar(rest.get(2));
                        return radar == null ? null : api.radarImage(radar, rest.get(3).replace(".png", ""));
                    }
                    return null;
                case "defaultModuleOrder":
                    return n == 1 ? api.moduleOrder() : null;
                case "images":
                    // any other image the data names: a plain square in the name's colour
                    return n == 2 && rest.get(1).endsWith(".png")
                            ? Png.image(48, 48, Png.colourOf(rest.get(1)), 0xffffff, 16, 16, 16) : null;
                default:
                    return null;
            }
        }
        if (!p.isEmpty() && p.get(0).equals("icecap")) {
            String head = p.size() > 1 ? p.get(1) : "";
            String arg = p.size() == 3 ? p.get(2) : null;
            boolean one = p.size() == 2;
            switch (head) {
                case "mobileDrawerData":
                    return one ? old.drawer() : null;
                case "mobileHomepage":
                    return one ? old.homepage() : null;
                case "mobileLocationObservations":
                    return one ? old.observations() : null;
                case "townsAndCitiesMultimedia":
                    return one ? old.multimedia() : null;
                case "videoPlaylists":
                    return one ? old.videoPlaylists() : null;
                case "mobileTown":
                    return arg != null ? old.town(arg) : null;
                case "mobileWarnings":
                    return arg != null ? old.warnings(arg) : null;
                case "radar":
                    return arg != null ? old.radar(arg) : null;
                case "radarImages":
                    if (p.size() == 4 && p.get(3).endsWith(".png")) {
                        JsonNode radar = api.radar(p.get(2));
                        return radar == null ? null : api.radarImage(radar, p.get(3).replace(".png", ""));
                    }
                    return null;
                default:
                    return null;
            }
        }
        return null;
    }

    private void sendJson(HttpExchange exchange, int status, JsonNode body) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host + "/" : baseUrl();
        String text = data.json.writeValueAsString(body).replace("{base}", base);
        send(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        var headers = exchange.getResponseHeaders();
        headers.set("Content-Type", type);
        headers.set("Cache-Control", "max-age=" + maxAgeSeconds);
        if (stale) {
            headers.set("Warning", "110 - \"Response is stale\"");
        }
        setIf(headers, "Met-Droid-Required-Min", requiredMin);
        setIf(headers, "Met-Droid-Required-Message", requiredMessage);
        setIf(headers, "Met-Droid-Recommended-Min", recommendedMin);
        setIf(headers, "Met-Droid-Recommended-Message", recommendedMessage);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void setIf(com.sun.net.httpserver.Headers headers, String name, String value) {
        if (value != null) {
            headers.set(name, value);
        }
    }

    /** Runs the server alone: java stub.server.StubServer [port] [data folder]; Enter stops it. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        System.in.read();
        server.stop();
    }
}
