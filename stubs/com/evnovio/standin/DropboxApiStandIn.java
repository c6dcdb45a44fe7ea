/*
 * Stand-in for the Dropbox API v2 (api.dropboxapi.com), which can't be reached here: for the one
 * access token it is given, it answers the calls the app makes (/2/files/list_folder,
 * /2/files/search, /2/files/get_temporary_link) from a folder of this machine that stands for the
 * Dropbox account, and serves each file under /content/<path>, where its temporary links point.
 */
package com.evnovio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;
import java.util.TimeZone;

public class DropboxApiStandIn implements HttpHandler {

    private final File mRoot;
    private final String mToken;

    public DropboxApiStandIn(File root, String token) {
        mRoot = root;
        mToken = token;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String prefix = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getPath().substring(prefix.length());
        if (path.startsWith("/content/")) {
            File file = file(path.substring("/content".length()));
            if (file == null || !file.isFile()) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                StandInServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if (!("Bearer " + mToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            StandInServer.sendJson(exchange, 401,
                    "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}");
            return;
        }
        JsonObject arg = JsonParser.parseString(StandInServer.readBody(exchange)).getAsJsonObject();
        // A path here need not start with a slash, and an id: path is looked up as a name, while
        // Dropbox rejects the first and resolves the second by file id.
        File file = file(arg.get("path").getAsString());
        if (file == null || !file.exists()) {
            StandInServer.sendJson(exchange, 409, "{\"error_summary\":\"path/not_found/\","
                    + "\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}");
            return;
        }
        JsonObject result = new JsonObject();
        switch (path) {
            case "/2/files/list_folder": {
                JsonArray entries = new JsonArray();
                File[] children = file.listFiles();
                Arrays.sort(children);
                for (File child : children) {
                    entries.add(metadata(child));
                }
                result.add("entries", entries);
                result.addProperty("cursor", "list:" + pathOf(file));
                // Always false: the whole folder comes in one answer and recursive or limit
                // arguments are ignored, where Dropbox may page a listing and can list a tree.
                result.addProperty("has_more", false);
                break;
            }
            case "/2/files/search": {
                // Names holding the query, the folder's whole tree in breadth-first order, paged.
                String query = arg.get("query").getAsString().toLowerCase(Locale.ROOT);
                int start = arg.has("start") ? arg.get("start").getAsInt() : 0;
                int max = arg.has("max_results") ? arg.get("max_results").getAsInt() : 100;
                JsonArray matches = new JsonArray();
                int found = 0;
                Deque<File> folders = new ArrayDeque<>();
                folders.add(file);
                while (!folders.isEmpty()) {
                    File[] children = folders.poll().listFiles();
                    Arrays.sort(children);
                    for (File child : children) {
                        if (child.isDirectory()) {
                            folders.add(child);
                        }
                        if (child.getName().toLowerCase(Locale.ROOT).contains(query) && found++ >= start
                                && matches.size() < max) {
                            JsonObject match = new JsonObject();
                            match.add("match_type", JsonParser.parseString("{\".tag\":\"filename\"}"));
                            match.add("metadata", metadata(child));
                            matches.add(match);
                        }
                    }
                }
                result.add("matches", matches);
                result.addProperty("more", found > start + matches.size());
                result.addProperty("start", start + matches.size());
                break;
            }
            case "/2/files/get_temporary_link":
                result.add("metadata", metadata(file));
                // The link never expires, unlike a Dropbox temporary link, which lasts four hours;
                // a folder gets a link too, and it then answers 404.
                result.addProperty("link", "http://" + exchange.getRequestHeaders().getFirst("Host") + prefix
                        + "/content" + pathOf(file));
                break;
            default:
                StandInServer.sendJson(exchange, 404, "{\"error_summary\":\"unknown endpoint\"}");
                return;
        }
        StandInServer.sendJson(exchange, 200, result.toString());
    }

    /** The file at a Dropbox path ("" is the root), ignoring case as Dropbox does; null if none. */
    private File file(String path) {
        File file = mRoot;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            File found = null;
            for (File child : file.isDirectory() ? file.listFiles() : new File[0]) {
                if (child.getName().equalsIgnoreCase(name)) found = child;
            }
            if (found == null) return null;
            file = found;
        }
        return file;
    }

    private String pathOf(File file) {
        return file.getAbsolutePath().substring(mRoot.getAbsolutePath().length()).replace(File.separatorChar, '/');
    }

    private JsonObject metadata(File file) {
        JsonObject metadata = new JsonObject();
        String path = pathOf(file);
        metadata.addProperty(".tag", file.isDirectory() ? "folder" : "file");
        metadata.addProperty("name", file.getName());
        // Made from the lower-cased path, so a renamed or moved file gets a new id, while a
        // Dropbox id stays with the file.
        metadata.addProperty("id", "id:" + Integer.toHexString(path.toLowerCase(Locale.ROOT).hashCode()));
        metadata.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
        metadata.addProperty("path_display", path);
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String modified = format.format(new Date(file.lastModified()));
            metadata.addProperty("client_modified", modified);
            metadata.addProperty("server_modified", modified);
            metadata.addProperty("rev", String.format(Locale.ROOT, "%09x", file.lastModified() & 0xfffffffffL));
            metadata.addProperty("size", file.length());
        }
        return metadata;
    }
}
