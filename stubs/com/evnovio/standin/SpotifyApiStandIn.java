/*
 * Stand-in for the Spotify Web API (v1), which can't be reached here: the endpoints the app's
 * client calls, answered from the data folder stubs/data/spotify (users with their access token,
 * product and library; tracks, albums, artists, playlists). Listings page by offset and limit
 * (followed artists by cursor), search finds the tracks whose name holds every word of the query;
 * a request without a known bearer token gets 401.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpotifyApiStandIn implements HttpHandler {

    private static final int MAX_LIMIT = 50;

    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, JsonObject> mTracks = new LinkedHashMap<>();
    private final Map<String, JsonObject> mAlbums = new LinkedHashMap<>();
    private final Map<String, JsonObject> mArtists = new LinkedHashMap<>();
    private final Map<String, JsonObject> mPlaylists = new LinkedHashMap<>();

    public SpotifyApiStandIn(File dataDir) throws IOException {
        load(new File(dataDir, "users.json"), mUsers);
        load(new File(dataDir, "tracks.json"), mTracks);
        load(new File(dataDir, "albums.json"), mAlbums);
        load(new File(dataDir, "artists.json"), mArtists);
        load(new File(dataDir, "playlists.json"), mPlaylists);
    }

    private static void load(File file, Map<String, JsonObject> byId) throws IOException {
        for (JsonElement item : JsonParser.parseString(StandInServer.readFile(file)).getAsJsonArray()) {
            byId.put(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject());
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath()
                    .substring(exchange.getHttpContext().getPath().length());
            Map<String, String> query = StandInServer.query(exchange);
            JsonObject user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                // Both a missing and an unknown token get this message, where Spotify says Invalid
                // access token for a token it does not know.
                sendError(exchange, 401, "No token provided");
                return;
            }
            // The request method is not checked, so a PUT or DELETE to a library path gets the GET
            // answer and changes nothing, unlike Spotify.
            JsonElement answer = answer(path, query, user, base(exchange));
            if (answer == null) {
                sendError(exchange, 404, "Not found");
            } else {
                StandInServer.sendJson(exchange, 200, answer.toString());
            }
        } catch (IllegalArgumentException e) {
            sendError(exchange, 400, e.getMessage());
        }
    }

    private JsonObject userOf(String authorization) {
        for (JsonObject user : mUsers.values()) {
            // A token never expires here, while a Spotify access token lasts an hour.
            if (("Bearer " + user.get("token").getAsString()).equals(authorization)) {
                return user;
            }
        }
        return null;
    }

    /** The answer to GET path, null for an unknown path or id. */
    private JsonElement answer(String path, Map<String, String> query, JsonObject user, String base) {
        switch (path) {
            case "/me":
                JsonObject me = new JsonObject();
                me.addProperty("id", user.get("id").getAsString());
                me.addProperty("display_name", user.get("display_name").getAsString());
                me.addProperty("product", user.get("product").getAsString());
                me.addProperty("type", "user");
                return me;
            case "/me/top/tracks":
                // time_range is ignored: the list is the user's stored order, whatever span
                // Spotify would be asked for.
                return page(tracks(ids(user, "top_tracks"), null), query);
            case "/me/top/artists":
                return page(artists(ids(user, "top_artists")), query);
            case "/me/tracks":
                // Each saved item holds only its track, without the added_at time Spotify puts
                // beside it; saved albums below are the same.
                return page(tracks(ids(user, "saved_tracks"), "track"), query);
            case "/me/albums":
                List<JsonElement> albums = new ArrayList<>();
                for (String id : ids(user, "saved_albums")) {
                    JsonObject saved = new JsonObject();
                    saved.add("album", album(id));
                    albums.add(saved);
                }
                return page(albums, query);
            case "/me/playlists":
                List<JsonElement> playlists = new ArrayList<>();
                for (String id : ids(user, "playlists")) {
                    playlists.add(playlist(id, base));
                }
                return page(playlists, query);
            case "/me/following":
                if (!"artist".equals(query.get("type"))) {
                    throw new IllegalArgumentException("type must be artist");
                }
                JsonObject following = new JsonObject();
                following.add("artists", cursorPage(artists(ids(user, "following")), query));
                return following;
            case "/search":
                // Only type=track is taken, where Spotify also searches albums, artists and
                // playlists and accepts several types joined by commas.
                if (!"track".equals(query.get("type")) || query.get("q") == null) {
                    throw new IllegalArgumentException("q and type=track are needed");
                }
                JsonObject found = new JsonObject();
                found.add("tracks", page(search(query.get("q")), query));
                return found;
            default:
                break;
        }
        String[] p = path.split("/");
        if (p.length == 6 && p[1].equals("users") && p[3].equals("playlists") && p[5].equals("tracks")) {
            JsonObject playlist = mPlaylists.get(p[4]);
            if (playlist == null || !playlist.get("owner").getAsString().equals(p[2])) {
                return null;
            }
            return page(tracks(ids(playlist, "tracks"), "track"), query);
        }
        if (p.length == 4 && p[1].equals("artists") && mArtists.containsKey(p[2])) {
            if (p[3].equals("top-tracks")) {
                if (query.get("country") == null) {
                    throw new IllegalArgumentException("country is needed");
                }
                // Tracks come in catalogue order, not by popularity as Spotify ranks an artist's
                // top tracks.
                List<JsonElement> top = tracksBy(p[2]);
                JsonArray tracks = new JsonArray();
                top.subList(0, Math.min(10, top.size())).forEach(tracks::add);
                JsonObject answer = new JsonObject();
                answer.add("tracks", tracks);
                return answer;
            }
            if (p[3].equals("albums")) {
                List<JsonElement> albums = new ArrayList<>();
                for (JsonObject album : mAlbums.values()) {
                    if (ids(album, "artists").contains(p[2])) {
                        // Each album here carries its page of tracks, more than the simplified
                        // albums Spotify lists for an artist; include_groups is ignored.
                        albums.add(album(album.get("id").getAsString()));
                    }
                }
                return page(albums, query);
            }
        }
        return null;
    }

    private static List<String> ids(JsonObject owner, String list) {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : owner.getAsJsonArray(list)) {
            ids.add(id.getAsString());
        }
        return ids;
    }

    /** Full tracks, each wrapped as {wrapper: track} unless wrapper is null. */
    private List<JsonElement> tracks(List<String> ids, String wrapper) {
        List<JsonElement> tracks = new ArrayList<>();
        for (String id : ids) {
            JsonObject track = track(mTracks.get(id), true);
            if (wrapper != null) {
                JsonObject wrapped = new JsonObject();
                wrapped.add(wrapper, track);
                track = wrapped;
            }
            tracks.add(track);
        }
        return tracks;
    }

    private List<JsonElement> tracksBy(String artistId) {
        List<JsonElement> tracks = new ArrayList<>();
        for (JsonObject track : mTracks.values()) {
            if (ids(track, "artists").contains(artistId)) {
                tracks.add(track(track, true));
            }
        }
        return tracks;
    }

    private List<JsonElement> search(String q) {
        List<JsonElement> tracks = new ArrayList<>();
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (JsonObject track : mTracks.values()) {
            String name = track.get("name").getAsString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= name.contains(word);
            }
            if (all) {
                tracks.add(track(track, true));
            }
        }
        return tracks;
    }

    /** A track object; a full one also names its album. */
    private JsonObject track(JsonObject data, boolean full) {
        String id = data.get("id").getAsString();
        JsonObject track = new JsonObject();
        track.addProperty("id", id);
        track.addProperty("name", data.get("name").getAsString());
        track.addProperty("duration_ms", data.get("duration_ms").getAsLong());
        track.addProperty("uri", "spotify:track:" + id);
        track.add("artists", artistRefs(data));
        if (full) {
            JsonObject album = new JsonObject();
            JsonObject albumData = mAlbums.get(data.get("album").getAsString());
            album.addProperty("id", albumData.get("id").getAsString());
            album.addProperty("name", albumData.get("name").getAsString());
            track.add("album", album);
        }
        return track;
    }

    private JsonArray artistRefs(JsonObject data) {
        JsonArray artists = new JsonArray();
        for (String id : ids(data, "artists")) {
            JsonObject artist = new JsonObject();
            artist.addProperty("id", id);
            artist.addProperty("name", mArtists.get(id).get("name").getAsString());
            artists.add(artist);
        }
        return artists;
    }

    private List<JsonElement> artists(List<String> ids) {
        List<JsonElement> artists = new ArrayList<>();
        for (String id : ids) {
            artists.add(mArtists.get(id).deepCopy());
        }
        return artists;
    }

    /** A full album with the page of its tracks. */
    private JsonObject album(String id) {
        JsonObject data = mAlbums.get(id);
        JsonObject album = new JsonObject();
        album.addProperty("id", id);
        album.addProperty("name", data.get("name").getAsString());
        album.add("artists", artistRefs(data));
        List<JsonElement> tracks = new ArrayList<>();
        for (JsonObject track : mTracks.values()) {
            if (track.get("album").getAsString().equals(id)) {
                tracks.add(track(track, false));
            }
        }
        album.add("tracks", page(tracks, 0, MAX_LIMIT));
        return album;
    }

    private JsonObject playlist(String id, String base) {
        JsonObject data = mPlaylists.get(id);
        String owner = data.get("owner").getAsString();
        JsonObject playlist = new JsonObject();
        playlist.addProperty("id", id);
        playlist.addProperty("name", data.get("name").getAsString());
        JsonObject ownerRef = new JsonObject();
        ownerRef.addProperty("id", owner);
        playlist.add("owner", ownerRef);
        JsonObject tracks = new JsonObject();
        tracks.addProperty("href", base + "/users/" + owner + "/playlists/" + id + "/tracks");
        tracks.addProperty("total", data.getAsJsonArray("tracks").size());
        playlist.add("tracks", tracks);
        JsonObject urls = new JsonObject();
        urls.addProperty("spotify", "https://open.spotify.com/playlist/" + id);
        playlist.add("external_urls", urls);
        return playlist;
    }

    private static int limit(Map<String, String> query) {
        int limit = number(query, "limit", 20);
        if (limit < 1 || limit > MAX_LIMIT) {
            throw new IllegalArgumentException("Invalid limit");
        }
        return limit;
    }

    private static int number(Map<String, String> query, String key, int otherwise) {
        try {
            return query.containsKey(key) ? Integer.parseInt(query.get(key)) : otherwise;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid " + key);
        }
    }

    private static JsonObject page(List<JsonElement> all, Map<String, String> query) {
        int offset = number(query, "offset", 0);
        if (offset < 0) {
            throw new IllegalArgumentException("Invalid offset");
        }
        return page(all, offset, limit(query));
    }

    /**
     * Pages have no href, next or previous links, unlike Spotify's paging objects, so a client
     * must step on by offset and total; an album's tracks stop at the first 50.
     */
    private static JsonObject page(List<JsonElement> all, int offset, int limit) {
        JsonArray items = new JsonArray();
        all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))
                .forEach(items::add);
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.addProperty("total", all.size());
        return page;
    }

    /** A page of artists after the one named by the cursor "after" (from the first without). */
    private static JsonObject cursorPage(List<JsonElement> all, Map<String, String> query) {
        int limit = limit(query);
        int from = 0;
        String after = query.get("after");
        for (int i = 0; after != null && i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("id").getAsString().equals(after)) {
                from = i + 1;
            }
        }
        List<JsonElement> shown = all.subList(from, Math.min(from + limit, all.size()));
        JsonArray items = new JsonArray();
        shown.forEach(items::add);
        JsonObject cursors = new JsonObject();
        cursors.addProperty("after", from + limit < all.size()
                ? shown.get(shown.size() - 1).getAsJsonObject().get("id").getAsString() : null);
        // No next or href link here either; only cursors.after leads on.
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("limit", limit);
        page.addProperty("total", all.size());
        page.add("cursors", cursors);
        return page;
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getHttpContext().getPath();
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        StandInServer.sendJson(exchange, status, answer.toString());
    }
}
