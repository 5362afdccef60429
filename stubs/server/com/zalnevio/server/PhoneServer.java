/*
 * Stand-in for the app's server, which is not had here: a JDK HttpServer on 127.0.0.1. POST
 * /api/phone/sync answers a Daily Brief computed from the posted conversations (unread chats as
 * items, "high" from three unread, calendar chats as the agenda, the other chats named in canWait);
 * any other path serves a plain page.
 */
package com.zalnevio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class PhoneServer implements AutoCloseable {
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public PhoneServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the app's `server` setting takes, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/api/phone/sync") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer(exchange, 200, "application/json", brief(new JSONObject(body)).toString());
            } else {
                answer(exchange, 200, "text/html", "<html><body><h1>Zalnevio</h1><p>" + path + "</p></body></html>");
            }
        } catch (Exception error) {
            answer(exchange, 400, "text/plain", String.valueOf(error.getMessage()));
        }
    }

    private static JSONObject brief(JSONObject sync) throws Exception {
        JSONArray conversations = sync.getJSONArray("conversations");
        JSONArray items = new JSONArray();
        JSONArray agenda = new JSONArray();
        List<String> rest = new ArrayList<>();
        int unreadTotal = 0;
        for (int i = 0; i < conversations.length(); i++) {
            JSONObject chat = conversations.getJSONObject(i);
            JSONArray messages = chat.getJSONArray("messages");
            String last = messages.length() == 0 ? "" : messages.getJSONObject(messages.length() - 1).getString("text");
            int unread = chat.getInt("unread");
            if (chat.getString("provider").equals("calendar")) {
                agenda.put(new JSONObject().put("title", chat.getString("title")).put("detail", last));
            } else if (unread > 0) {
                unreadTotal += unread;
                items.put(new JSONObject().put("title", chat.getString("title")).put("detail", last)
                        .put("conversationId", chat.getString("key"))
                        .put("attentionLevel", unread >= 3 ? "high" : "normal"));
            } else {
                rest.add(chat.getString("title"));
            }
        }
        return new JSONObject()
                .put("dateLabel", new SimpleDateFormat("EEEE d MMMM", Locale.ENGLISH).format(new Date()))
                .put("headline", items.length() + " chats need you")
                .put("overview", unreadTotal + " unread messages, " + agenda.length() + " agenda entries")
                .put("items", items)
                .put("agenda", agenda)
                .put("canWait", String.join(", ", rest));
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
