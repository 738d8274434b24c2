// Replacement for the collection server that Oracle's CX Mobile SDK sends to (it can't be had here):
// takes the JSON arrays of events that the SDK posts, on the loopback address only, and keeps them.
package com.oracle.cx.collection;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CollectionServer implements AutoCloseable {
    private final HttpServer server;
    private final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    public CollectionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/events", this::receive);
        server.start();
    }

    /** The URL to point the SDK's ora_dc_collection_url setting at. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/events";
    }

    /** The events received so far, in the order they came. */
    public List<Map<String, String>> events() {
        return events;
    }

    private void receive(HttpExchange exchange) throws IOException {
        int status = 204;
        try (InputStream body = exchange.getRequestBody()) {
            JSONArray batch = new JSONArray(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < batch.length(); i++) {
                JSONObject event = batch.getJSONObject(i);
                Map<String, String> fields = new HashMap<>();
                for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, event.getString(key));
                }
                events.add(fields);
            }
        } catch (JSONException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
