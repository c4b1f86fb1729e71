/*
 * Stand-in store server, part 4 of 4: the HTTP server (the JDK's com.sun.net.httpserver) standing
 * in for the shop app's backend (storeapp/get_json_data.php, notification.php,
 * customer_orders.php), Shopify's currencies.js, the Shopify storefront the Buy SDK stand-in calls
 * (see Storefront) and the product and banner images. Everything comes from store.json and
 * images/ beside this file; addresses in the answers (data strings starting with "/") point at the
 * server itself (the pages and tracking links among them are only handed to a browser).
 *
 * It also stands in for Google's geocoding, for the app's contact screen:
 *   GET /maps/api/geocode/json?address=A -> {"status":"OK","results":[{"geometry":{"location":
 *     {"lat","lng"}}}]} with the place (store.json) of the shop whose address1, city, zip and
 *     country have the words of A (letters and digits, any case); else {"status":"ZERO_RESULTS",
 *     "results":[]}
 *
 * Tests and the start command call startInProcess(); on its own, after mvn -q compile:
 *   mvn -q exec:java -Dexec.mainClass=storeserver.StoreServer -Dexec.args=8080
 */
package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;

public final class StoreServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer with an HTTP status other than 200, thrown from the handlers. */
    static final class Reply extends RuntimeException {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private final Store store = new Store();
    private final Backend backend = new Backend(store);
    private final Storefront storefront = new Storefront(store);
    private final String base;

    private StoreServer(String base) { this.base = base; }

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1 and points the app at it: sets
     * storeapp.host, storeapp.currencies, shopify.host and google.geocode. Call it before the app's
     * classes (e.g. utils.WebService) load. Returns the base address, e.g. http://127.0.0.1:40123.
     */
    public static synchronized String startInProcess() throws Exception {
        // Robolectric loads this class once per sandbox; the property marks the JVM's one server.
        String base = System.getProperty("storeserver.base");
        if (base == null) {
            String[] started = new String[1];
            Exception[] failed = new Exception[1];
            // Started from a daemon thread, so the server's threads don't keep the JVM alive.
            Thread t = new Thread(() -> {
                try {
                    started[0] = start(0);
                } catch (Exception e) {
                    failed[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            if (failed[0] != null) throw failed[0];
            base = started[0];
            System.setProperty("storeserver.base", base);
        }
        System.setProperty("storeapp.host", base);
        System.setProperty("storeapp.currencies", base + "/s/javascripts/currencies.js");
        System.setProperty("shopify.host", base);
        System.setProperty("google.geocode", base + "/maps/api/geocode/json");
        return base;
    }

    /** Runs the server on its own: java storeserver.StoreServer [port, default 8080]. */
    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in store server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private static String start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        StoreServer server = new StoreServer(base);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "store-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return base;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/storeapp/get_json_data.php")) {
                json(ex, 200, backend.answer(q));
            } else if (path.equals("/storeapp/customer_orders.php")) {
                json(ex, 200, backend.customerOrders(q));
            } else if (path.equals("/storeapp/notification.php")) {
                boolean known = store.shop(q.get("shop")) != null && !q.getOrDefault("dtoken", "").isEmpty();
                send(ex, 200, "text/plain", known ? "success" : "unknown shop or token");
            } else if (path.equals("/s/javascripts/currencies.js")) {
                send(ex, 200, "application/javascript", "var Currency={rates:" + GSON.toJson(store.data.rates)
                        + ",convert:function(amount,from,to){return amount*this.rates[from]/this.rates[to];}};");
            } else if (path.equals("/maps/api/geocode/json")) {
                json(ex, 200, geocode(q.getOrDefault("address", "")));
            } else if (path.startsWith("/storefront/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject json = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                json(ex, 200, storefront.answer(ex.getRequestMethod(), path, q, json));
            } else if (path.startsWith("/images/")) {
                // Shopify-style sized names (logo_300x300.png, logo_x800.png) are served from the one image.
                String name = path.substring("/images/".length()).replaceAll("_\\d*x\\d*(\\.png)$", "$1");
                InputStream in = name.contains("/") ? null : StoreServer.class.getResourceAsStream("images/" + name);
                if (in == null) throw new Reply(404, new JsonObject());
                try (InputStream image = in) {
                    send(ex, 200, "image/png", image.readAllBytes());
                }
            } else {
                throw new Reply(404, new JsonObject());
            }
        } catch (Reply r) {
            json(ex, r.status, r.body);
        } catch (RuntimeException e) {
            json(ex, 400, new JsonPrimitive(String.valueOf(e)));
        }
    }

    /** Google's geocoding answer: the place of the shop at the address, if any. */
    private JsonObject geocode(String fsAddress) {
        Store.Shop loShop = store.shopAt(fsAddress);
        JsonArray loResults = new JsonArray();
        if (loShop != null) {
            JsonObject loGeometry = new JsonObject();
            loGeometry.add("location", loShop.place.deepCopy());
            JsonObject loResult = new JsonObject();
            loResult.add("geometry", loGeometry);
            loResults.add(loResult);
        }
        JsonObject loAnswer = new JsonObject();
        loAnswer.addProperty("status", loShop == null ? "ZERO_RESULTS" : "OK");
        loAnswer.add("results", loResults);
        return loAnswer;
    }

    private void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(absolute(body)));
    }

    /** Makes the addresses in an answer (strings starting with "/") point at this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(absolute(f.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
