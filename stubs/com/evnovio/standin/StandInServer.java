/*
 * Stand-in server for the Spotify Web API, the SoundCloud API and the Dropbox API, which can't be
 * reached here. One small HTTP server on 127.0.0.1 (the JDK's own HttpServer); each API is a
 * handler under its own path prefix, answering from its folder of the data folder (stubs/data).
 * The app's base URLs are settings (system properties) whose defaults are the real hosts; the
 * start and the tests point them at baseUrl(prefix).
 */
package com.evnovio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

    private final HttpServer mServer;
    private final File mDataDir;

    public StandInServer(File dataDir) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }

    /** The data folder shipped with the project, found from the working directory. */
    public static File defaultDataDir() {
        return new File("stubs/data").getAbsoluteFile();
    }

    public File dataDir(String api) {
        return new File(mDataDir, api);
    }

    public void addApi(String prefix, HttpHandler handler) {
        mServer.createContext(prefix, handler);
    }

    public String baseUrl(String prefix) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + prefix;
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Query parameters, decoded, in their order. */
    public static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
