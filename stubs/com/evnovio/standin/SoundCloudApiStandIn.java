/*
 * Stand-in for the SoundCloud API (api.soundcloud.com), which can't be reached here: the token
 * request of the login (any authorization code gets a new token) and, for a token it gave, the
 * endpoints the app calls (/me/favorites, /me/playlists, /me/tracks, /tracks with q or genres,
 * limit and offset), answered from the data folder: me.json (the user and the ids of the liked
 * tracks), tracks.json, playlists.json (track ids, expanded to the tracks in the answer). Each
 * track's stream_url points back at this server, which serves /tracks/<id>/stream (no OAuth, as
 * the app asks with its client_id) from streams/<id>.wav.
 */
package com.evnovio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SoundCloudApiStandIn implements HttpHandler {

    private final File mData;
    private final Set<String> mTokens = Collections.synchronizedSet(new HashSet<>());

    public SoundCloudApiStandIn(File dataDir) {
        mData = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String prefix = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getPath().substring(prefix.length());
        if (path.matches("/tracks/[^/]+/stream")) {
            File file = new File(mData, "streams/" + path.split("/")[2] + ".wav");
            if (!file.isFile()) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                // The bytes are sent at once, where a SoundCloud stream URL answers with a
                // redirect to the audio.
                StandInServer.send(exchange, 200, "audio/wav", Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if (path.equals("/oauth2/token")) {
            JsonObject request = JsonParser.parseString(StandInServer.readBody(exchange)).getAsJsonObject();
            // Any code is granted and client_id, client_secret and redirect_uri go unchecked; the
            // body is read as JSON, not the form encoding an OAuth 2 token request uses.
            if (!"authorization_code".equals(string(request, "grant_type")) || string(request, "code") == null) {
                StandInServer.sendJson(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            mTokens.add(token);
            // expires_in is only announced: a token stays valid for the server's whole run, and no
            // refresh_token is given.
            StandInServer.sendJson(exchange, 200, "{\"access_token\":\"" + token + "\",\"scope\":\"*\",\"expires_in\":3600}");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OAuth ") || !mTokens.contains(auth.substring(6))) {
            StandInServer.sendJson(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        JsonObject me = read("me.json").getAsJsonObject();
        JsonArray tracks = read("tracks.json").getAsJsonArray();
        for (JsonElement track : tracks) {
            track.getAsJsonObject().addProperty("stream_url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + prefix + "/tracks/" + string(track.getAsJsonObject(), "id") + "/stream");
        }
        JsonArray result = new JsonArray();
        switch (path) {
            // These lists come whole, with limit and offset ignored, where SoundCloud pages its
            // /me listings.
            case "/me/favorites":
                for (JsonElement id : me.getAsJsonArray("favorites")) {
                    result.add(byId(tracks, id.getAsString()));
                }
                break;
            case "/me/tracks":
                for (JsonElement track : tracks) {
                    if (me.get("id").equals(track.getAsJsonObject().getAsJsonObject("user").get("id"))) {
                        result.add(track);
                    }
                }
                break;
            case "/me/playlists":
                for (JsonElement element : read("playlists.json").getAsJsonArray()) {
                    JsonObject playlist = element.getAsJsonObject().deepCopy();
                    if (me.get("id").equals(playlist.remove("user_id"))) {
                        JsonArray playlistTracks = new JsonArray();
                        for (JsonElement id : playlist.getAsJsonArray("track_ids")) {
                            playlistTracks.add(byId(tracks, id.getAsString()));
                        }
                        playlist.remove("track_ids");
                        playlist.add("tracks", playlistTracks);
                        result.add(playlist);
                    }
                }
                break;
            case "/tracks":
                search(tracks, StandInServer.query(exchange), result);
                break;
            default:
                StandInServer.sendJson(exchange, 404, "{\"error\":\"not found\"}");
                return;
        }
        StandInServer.sendJson(exchange, 200, result.toString());
    }

    /** Tracks whose title or user name holds q and whose genre is one of genres, paged. */
    private static void search(JsonArray tracks, Map<String, String> params, JsonArray result) {
        String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        String genres = params.get("genres");
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "50"));
        int matched = 0;
        for (JsonElement element : tracks) {
            JsonObject track = element.getAsJsonObject();
            String text = (string(track, "title") + " " + track.getAsJsonObject("user").get("username").getAsString())
                    .toLowerCase(Locale.ROOT);
            boolean genreMatches = genres == null;
            for (String genre : genres == null ? new String[0] : genres.split(",")) {
                genreMatches |= genre.trim().equalsIgnoreCase(string(track, "genre"));
            }
            if (text.contains(q) && genreMatches && matched++ >= offset && result.size() < limit) {
                result.add(track);
            }
        }
    }

    private static JsonObject byId(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (id.equals(string(item.getAsJsonObject(), "id"))) {
                return item.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No item " + id);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(StandInServer.readFile(new File(mData, name)));
    }
}
