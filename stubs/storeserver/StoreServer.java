/*
 * Stand-in store server, part 4 of 4: the HTTP server (the JDK's com.sun.net.httpserver) standing
 * in for the shop app's backend (storeapp/get_json_data.php, notification.php,
 * customer_orders.php), Shopify's currencies.js, the Shopify storefront the Buy SDK stand-in calls
 * (see Storefront) and the product and banner images. Everything comes from store.json and
 * images/ beside this file; addresses in the answers (data strings starting with "/") point at the
 * server itself (the pages and tracking links among them are only handed to a browser).
 *
 * And Google's geocoding: GET /maps/api/geocode/json?address=A -> {"status":"OK","results":
 * [{"geometry":{"location":{"lat","lng"}}}]}, the place of the shop whose address1, city, zip and
 * country have A's words (any case), else {"status":"ZERO_RESULTS","results":[]}.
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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class StoreServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer with an HTTP status other than 200, thrown from the handlers. */
    static final class Reply extends RuntimeException {
        final int miStatus;
        final JsonElement moBody;

        Reply(int fiStatus, JsonElement foBody) {
            super(null, null, false, false);
            miStatus = fiStatus;
            moBody = foBody;
        }
    }

    private final Store moStore = new Store();
    private final Backend moBackend = new Backend(moStore);
    private final Storefront moStorefront = new Storefront(moStore);
    private final String msBase;

    private StoreServer(String fsBase) {
        msBase = fsBase;
    }

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1 and points the app at it: sets
     * storeapp.host, storeapp.currencies, shopify.host and google.geocode. Call it before the app's
     * classes (e.g. utils.WebService) load. Returns the base address, e.g. http://127.0.0.1:40123.
     */
    public static synchronized String startInProcess() throws Exception {
        // Robolectric loads this class once per sandbox; the property marks the JVM's one server.
        String lsBase = System.getProperty("storeserver.base");
        if (lsBase == null) {
            // Started from a daemon thread, so the server's threads don't keep the JVM alive.
            FutureTask<String> loStart = new FutureTask<>(() -> start(0));
            Thread loThread = new Thread(loStart);
            loThread.setDaemon(true);
            loThread.start();
            lsBase = loStart.get();
            System.setProperty("storeserver.base", lsBase);
        }
        System.setProperty("storeapp.host", lsBase);
        System.setProperty("storeapp.currencies", lsBase + "/s/javascripts/currencies.js");
        System.setProperty("shopify.host", lsBase);
        System.setProperty("google.geocode", lsBase + "/maps/api/geocode/json");
        return lsBase;
    }

    /** Runs the server on its own: java storeserver.StoreServer [port, default 8080]. */
    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in store server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private static String start(int fiPort) throws IOException {
        HttpServer loHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", fiPort), 0);
        String lsBase = "http://127.0.0.1:" + loHttp.getAddress().getPort();
        loHttp.createContext("/", new StoreServer(lsBase)::handle);
        loHttp.setExecutor(Executors.newCachedThreadPool(foTask -> {
            Thread loThread = new Thread(foTask, "store-server");
            loThread.setDaemon(true);
            return loThread;
        }));
        loHttp.start();
        return lsBase;
    }

    private void handle(HttpExchange foExchange) throws IOException {
        try {
            String lsPath = foExchange.getRequestURI().getPath();
            Map<String, String> loQuery = query(foExchange.getRequestURI().getRawQuery());
            if (lsPath.equals("/storeapp/get_json_data.php")) {
                json(foExchange, 200, moBackend.answer(loQuery));
            } else if (lsPath.equals("/storeapp/customer_orders.php")) {
                json(foExchange, 200, moBackend.customerOrders(loQuery));
            } else if (lsPath.equals("/storeapp/notification.php")) {
                boolean lbKnown = moStore.shop(loQuery.get("shop")) != null && !loQuery.getOrDefault("dtoken", "").isEmpty();
                send(foExchange, 200, "text/plain", (lbKnown ? "success" : "unknown shop or token").getBytes(StandardCharsets.UTF_8));
            } else if (lsPath.equals("/s/javascripts/currencies.js")) {
                // The rates are fixed by store.json, whereas Shopify's script carries rates that
                // change over time.
                String lsScript = "var Currency={rates:" + GSON.toJson(moStore.moData.rates)
                        + ",convert:function(amount,from,to){return amount*this.rates[from]/this.rates[to];}};";
                send(foExchange, 200, "application/javascript", lsScript.getBytes(StandardCharsets.UTF_8));
            } else if (lsPath.equals("/maps/api/geocode/json")) {
                json(foExchange, 200, geocode(loQuery.getOrDefault("address", "")));
            } else if (lsPath.startsWith("/storefront/")) {
                String lsBody = new String(foExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject loBody = lsBody.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(lsBody).getAsJsonObject();
                json(foExchange, 200, moStorefront.answer(foExchange.getRequestMethod(), lsPath, loQuery, loBody));
            } else if (lsPath.startsWith("/images/")) {
                // Shopify-style sized names (logo_300x300.png, logo_x800.png) are served from the one image.
                String lsName = lsPath.substring("/images/".length()).replaceAll("_\\d*x\\d*(\\.png)$", "$1");
                // Every size gets the same bytes here, whereas Shopify's image service scales the
                // image to the size asked for.
                try (InputStream loImage = lsName.contains("/") ? null : StoreServer.class.getResourceAsStream("images/" + lsName)) {
                    if (loImage == null) {
                        throw new Reply(404, new JsonObject());
                    }
                    send(foExchange, 200, "image/png", loImage.readAllBytes());
                }
            } else {
                throw new Reply(404, new JsonObject());
            }
        } catch (Reply e) {
            json(foExchange, e.miStatus, e.moBody);
        } catch (RuntimeException e) {
            json(foExchange, 400, new JsonPrimitive(String.valueOf(e)));
        }
    }

    /** Google's geocoding answer: the place of the shop at the address, if any. */
    private JsonObject geocode(String fsAddress) {
        // Only a shop's own address words give a result, and it holds only geometry.location,
        // whereas Google geocodes any address and also gives fields such as formatted_address and
        // place_id. The key parameter is ignored here, whereas Google answers REQUEST_DENIED
        // without a valid one.
        Store.Shop loShop = moStore.shopAt(fsAddress);
        if (loShop == null) {
            return Store.json("status", "ZERO_RESULTS", "results", List.of());
        }
        return Store.json("status", "OK", "results", List.of(Store.json("geometry", Store.json("location", loShop.place))));
    }

    private void json(HttpExchange foExchange, int fiStatus, JsonElement foBody) throws IOException {
        send(foExchange, fiStatus, "application/json; charset=utf-8", GSON.toJson(absolute(foBody)).getBytes(StandardCharsets.UTF_8));
    }

    /** Makes the addresses in an answer (strings starting with "/") point at this server. */
    private JsonElement absolute(JsonElement foJson) {
        if (foJson.isJsonObject()) {
            for (Entry<String, JsonElement> loField : foJson.getAsJsonObject().entrySet()) {
                loField.setValue(absolute(loField.getValue()));
            }
        } else if (foJson.isJsonArray()) {
            JsonArray loArray = foJson.getAsJsonArray();
            for (int i = 0; i < loArray.size(); i++) {
                loArray.set(i, absolute(loArray.get(i)));
            }
        } else if (foJson.isJsonPrimitive() && foJson.getAsJsonPrimitive().isString() && foJson.getAsString().startsWith("/")) {
            return new JsonPrimitive(msBase + foJson.getAsString());
        }
        return foJson;
    }

    private static void send(HttpExchange foExchange, int fiStatus, String fsType, byte[] foBody) throws IOException {
        foExchange.getResponseHeaders().set("Content-Type", fsType);
        foExchange.sendResponseHeaders(fiStatus, foBody.length);
        try (OutputStream loOut = foExchange.getResponseBody()) {
            loOut.write(foBody);
        }
    }

    private static Map<String, String> query(String fsRaw) {
        Map<String, String> loQuery = new HashMap<>();
        if (fsRaw == null) {
            return loQuery;
        }
        for (String lsPair : fsRaw.split("&")) {
            int liEquals = lsPair.indexOf('=');
            if (liEquals > 0) {
                loQuery.put(URLDecoder.decode(lsPair.substring(0, liEquals), StandardCharsets.UTF_8),
                        URLDecoder.decode(lsPair.substring(liEquals + 1), StandardCharsets.UTF_8));
            }
        }
        return loQuery;
    }

    static int number(String fsText, int fiOtherwise) {
        try {
            return Integer.parseInt(fsText.trim());
        } catch (RuntimeException e) {
            return fiOtherwise;
        }
    }
}
