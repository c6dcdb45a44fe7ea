/*
 * Stand-in for the device's media store (the MediaStore provider, a host part): a plain content
 * provider over SQLite under the authority "media", with only the URIs and columns the app uses:
 * external audio (query, insert), its albums and artists (query; views over the audio rows, as on
 * a device), playlists (query, insert, delete) and a playlist's members (query, insert). On
 * insert a song gets its artist and album ids and keys from their names ("<unknown>" when
 * absent) and its display name from its file. Each change is announced on the URI it was made
 * on, as the device's provider does. The tests and the start register it with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, "media") and fill it from the audio
 * files they make.
 */
package com.evnovio.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    private static final int AUDIO = 1, ALBUMS = 2, ARTISTS = 3, PLAYLISTS = 4, MEMBERS = 5;
    private static final String[] TABLES = {null, "audio", "albums", "artists", "playlists", "members"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/albums", ALBUMS);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#/members", MEMBERS);
    }

    private static final String[] SCHEMA = {
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, mime_type TEXT, date_added INTEGER, duration INTEGER, track INTEGER,"
                    + " is_music INTEGER DEFAULT 1, artist TEXT, artist_id INTEGER, artist_key TEXT,"
                    + " album TEXT, album_id INTEGER, album_key TEXT)",
            "CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, COUNT(*) AS numsongs,"
                    + " NULL AS maxyear, NULL AS album_art FROM audio GROUP BY album_id",
            "CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                    + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                    + " audio_id INTEGER, play_order INTEGER)",
            // A member row shows its song's columns, as on a device.
            "CREATE VIEW members_audio AS SELECT members._id AS _id, playlist_id, audio_id, play_order,"
                    + " _data, _display_name, title, duration, track, is_music, artist, artist_id,"
                    + " artist_key, album, album_id, album_key FROM members JOIN audio ON audio._id = audio_id"};

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // An in-memory database: each registration starts an empty media store.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        String table = match == MEMBERS ? "members_audio" : TABLES[match];
        if (match == MEMBERS) {
            // The playlist's id from the URI goes first among the arguments.
            selection = "playlist_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            selectionArgs = withPlaylist(uri, selectionArgs);
        }
        Cursor cursor = mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (match == ALBUMS || match == ARTISTS) {
            throw new UnsupportedOperationException("Albums and artists come from the songs: " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        if (match == AUDIO) {
            String path = row.getAsString(MediaStore.Audio.Media.DATA);
            if (row.getAsString(MediaStore.Audio.Media.DISPLAY_NAME) == null && path != null) {
                row.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(path).getName());
            }
            keyed(db, row, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST_KEY);
            keyed(db, row, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM_KEY);
        } else if (match == MEMBERS) {
            row.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, playlistId(uri));
        }
        long id = db.insert(TABLES[match], null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match != PLAYLISTS) {
            throw new UnsupportedOperationException("The app deletes only playlists: " + uri);
        }
        int count = mHelper.getWritableDatabase().delete(TABLES[match], selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here, though the device's provider supports them.
        throw new UnsupportedOperationException("The app updates no media store rows");
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here; the device's provider answers a MIME type for each of its
        // URIs.
        return null;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown media store URI " + uri);
        }
        return match;
    }

    /** The same name gives the same id and key; a new name takes the next id. */
    private static void keyed(SQLiteDatabase db, ContentValues row, String nameColumn, String idColumn, String keyColumn) {
        String name = row.getAsString(nameColumn);
        if (name == null) {
            name = MediaStore.UNKNOWN_STRING;
            row.put(nameColumn, name);
        }
        // Only the lower-cased name; the device's provider builds keys with
        // MediaStore.Audio.keyFor, so its keys differ.
        String key = name.toLowerCase(Locale.ROOT);
        row.put(keyColumn, key);
        // An existing key reuses its id, else one past the column's largest: artists "A", "B", "a"
        // get 1, 2, 1. Album and artist ids count apart.
        row.put(idColumn, DatabaseUtils.longForQuery(db, "SELECT COALESCE((SELECT " + idColumn
                + " FROM audio WHERE " + keyColumn + " = ? LIMIT 1), (SELECT COALESCE(MAX(" + idColumn
                + "), 0) + 1 FROM audio))", new String[]{key}));
    }

    private static long playlistId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    private static String[] withPlaylist(Uri uri, String[] selectionArgs) {
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(playlistId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }
}
