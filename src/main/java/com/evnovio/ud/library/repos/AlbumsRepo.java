/*
 * Publishes MediaStore albums and the tracks of one selected album through LiveData.
 * updateContentAsync reads the album table on the shared worker pool and posts the result.
 * getSongsFor stores the chosen album and, when it changes, has SongsRepo load the matching music
 * tracks on the same pool. The background task reads the stored album when it runs, so the latest
 * selection wins.
 */
package com.evnovio.ud.library.repos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.base.App;
import com.evnovio.ud.models.Album;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.ArrayList;
import java.util.List;

public class AlbumsRepo {

    //region ===================================== Singleton ====================================
    private static AlbumsRepo sInstance;

    private AlbumsRepo() {}

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static AlbumsRepo getInstance() {
        if (sInstance == null) {
            synchronized (AlbumsRepo.class) {
                sInstance = new AlbumsRepo();
            }
        }

        return sInstance;
    }
    //endregion

    private MutableLiveData<List<Album>> mAlbums = new MutableLiveData<>();
    /**
     * Shared by every album: each selection posts into this one object, so observers attached
     * earlier also receive later albums' tracks.
     */
    private MutableLiveData<List<ITrack>> mAlbumSongs = new MutableLiveData<>();

    /**
     * Null until the first getSongsFor call.
     */
    private Album mCurrentAlbum;

    public MutableLiveData<List<Album>> getAlbums() {
        return mAlbums;
    }

    public LiveData<List<ITrack>> getSongsFor(Album album) {
        // Asking again for the same album ID returns the current LiveData without starting a new
        // query.
        if (mCurrentAlbum == null || mCurrentAlbum.getAlbumID() != album.getAlbumID()) {
            mCurrentAlbum = album;
            updateSongsAsync();
        }
        return mAlbumSongs;
    }

    /**
     * Load something to mAlbums asynchronously.
     * The result can be obtained from {@link LiveData#observeForever(Observer)} method.
     *
     * @see WorkerThreadPool#submit(Runnable) as a thread to do work
     * @see #getAlbums() to get something loaded
     */
    public void updateContentAsync() {
        WorkerThreadPool.getInstance().submit(() -> {
            mAlbums.postValue(loadAlbums());
        });
    }

    private void updateSongsAsync() {
        WorkerThreadPool.getInstance().submit(() -> {
            // Music rows only, with the album key bound as a parameter. mCurrentAlbum is read when
            // the task runs, not when it was submitted.
            String where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + " AND " + MediaStore.Audio.Media.ALBUM_KEY + "=?";
            String[] whereValues = {mCurrentAlbum.getAlbumKey()};

            mAlbumSongs.postValue(SongsRepo.getInstance().loadAllSongs(where, whereValues));
        });
    }

    /**
     * @return list of Albums or empty list if there are no albums or the ContentResolver query failed
     */
    private List<Album> loadAlbums() {
        List<Album> albums = new ArrayList<>();
        final String[] projection = new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM_KEY,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Albums.LAST_YEAR,
                MediaStore.Audio.Albums.ALBUM_ART

        };

        Context context = App.getAppContext();
        if (context == null) return albums;

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) return albums;

        // There is no selection or sort order, so this returns every album row in the provider's
        // default order.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                String albumKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY));
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));

                String numberOfSongs = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
                String year = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.LAST_YEAR));
                String albumArt = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

                // The song count arrives as a string; if Integer.parseInt cannot read it, the
                // catch below ends the loop and keeps the albums added so far.
                albums.add(new Album(albumId, albumKey, albumName, Integer.parseInt(numberOfSongs), albumArt, artistName, year));

            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the trace is printed and the cursor is closed here, because the
            // close inside the try was skipped.
            if (cursor != null) cursor.close();
        }

        return albums;
    }
}
