package com.dordato.grand_slam_collectibles.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {

    @Test
    public void getSendsEncodedParametersAndReturnsTheBody() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/storeapp/get_json_data.php", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"name\":\"Demo\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "search");
            params.put("key", "red cap");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/storeapp/get_json_data.php";

            String result = HttpConnection.makeHttpRequest(url, params, 1);

            assertEquals("{\"name\":\"Demo\"}", result.trim());
            String q = query.get();
            assertEquals(2, q.split("&").length);
            assertEquals(true, q.contains("type=search"));
            assertEquals(true, q.contains("key=red+cap"));
        } finally {
            server.stop(0);
        }
    }
}
