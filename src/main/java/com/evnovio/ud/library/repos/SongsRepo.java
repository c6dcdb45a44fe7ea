/*
 * Maps MediaStore audio rows to Song objects and publishes the full music library through
 * LiveData. updateContentAsync runs the mapping for every music row on the worker pool. The
 * two-argument loadAllSongs applies a caller's filter to the main audio table, and the
 * three-argument form takes any content URI. AlbumsRepo, ArtistsRepo and PlaylistsRepo call these
 * methods directly from their own pool tasks, so the mapping runs on the caller's thread and
 * returns a plain list.
 */
package com.evnovio.ud.library.repos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.base.App;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.models.Song;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.ArrayList;
import java.util.List;

public class SongsRepo {

    //region ===================================== Singleton ====================================
    private static SongsRepo sInstance;

    private SongsRepo() {
    }

    /**
     * Lazily creates the one instance that the other repos reach through getInstance.
     */
    public static SongsRepo getInstance() {
        if (sInstance == null) {
            synchronized (SongsRepo.class) {
                sInstance = new SongsRepo();
            }
        }

        return sInstance;
    }
    //endregion

    private MutableLiveData<List<ITrack>> mAllSongs = new MutableLiveData<>();

    /**
     * Holds the latest library list and has no value until updateContentAsync has posted one.
     */
    public MutableLiveData<List<ITrack>> getAllSongs() {
        return mAllSongs;
    }

    /**
     * Load something to mAllSongs asynchronously.
     * The result can be obtained from {@link LiveData#observeForever(Observer)} method.
     *
     * @see WorkerThreadPool#submit(Runnable) as a thread to do work
     * @see #getAllSongs() to get something loaded
     */
    public void updateContentAsync() {
        WorkerThreadPool.getInstance().submit(() -> {
            // IS_MUSIC!=0 keeps audio flagged as music; no arguments are bound, since the
            // condition has no placeholders.
            mAllSongs.postValue(loadAllSongs(MediaStore.Audio.Media.IS_MUSIC + "!=0", null));
        });
    }

    /**
     * Defaults the URI to external audio media, so song IDs come from _ID. where and whereVal pass
     * through unchanged, with one value per ? in where.
     */
    public List<ITrack> loadAllSongs(String where, String[] whereVal) {
        return loadAllSongs(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);
    }

    /**
     * @return list of Songs or empty list if there are no MusicTracks or the ContentResolver query failed
     */
    public List<ITrack> loadAllSongs(Uri contentUri, String where, String[] whereVal) {
        List<ITrack> songs = new ArrayList<>();
        // On a playlist's members URI, _ID is the member row's id; the song's id is AUDIO_ID.
        final String idColumn = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(contentUri)
                ? MediaStore.Audio.Media._ID : MediaStore.Audio.Playlists.Members.AUDIO_ID;
        final String[] cursor_cols = new String[]{
                idColumn,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ARTIST_KEY,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_KEY,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.DISPLAY_NAME
        };

        Context context = App.getAppContext();
        if (context == null) return songs;

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) return songs;

        // No sort order is given, so the rows, and the returned list, follow the provider's
        // default order.
        Cursor cursor = contentResolver.query(contentUri,
                cursor_cols, where, whereVal, null);
        try {
            cursor.moveToFirst();
            do {
                Song.SongBuilder songBuilder = new Song.SongBuilder();

                // The same column names are read whichever URI is queried; only the ID column
                // changes, through idColumn.
                songBuilder
                        .setSongId(cursor.getLong(cursor.getColumnIndex(idColumn)))
                        .setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)))
                        .setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))
                        .setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)))

                        .setArtistName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)))
                        .setArtistKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY)))
                        .setAlbumKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY)))
                        .setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)))
                ;

                // Each row becomes one Song, in cursor order.
                songs.add(songBuilder.createSong());
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the remaining rows are skipped, the cursor is closed here and the
            // songs built so far are returned.
            if (cursor != null) cursor.close();
        }

        return songs;
    }
}
