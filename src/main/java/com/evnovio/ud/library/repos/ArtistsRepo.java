/*
 * Publishes MediaStore artists and the tracks of one selected artist through LiveData.
 * updateContentAsync reads the artist table on the shared worker pool and posts the list.
 * getArtistSongs stores the chosen artist and, when its ID changes, calls updateCurArtistAsync,
 * which has SongsRepo load music tracks with that artist key. The background task reads the stored
 * artist when it runs.
 */
package com.evnovio.ud.library.repos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.base.App;
import com.evnovio.ud.models.Artist;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.ArrayList;
import java.util.List;

public class ArtistsRepo {

    //region ===================================== Singleton ====================================
    private static ArtistsRepo sInstance;
    private ArtistsRepo() {}

    public static ArtistsRepo getInstance() {
        if (sInstance == null) {
            synchronized (ArtistsRepo.class) {
                sInstance = new ArtistsRepo();
            }
        }

        return sInstance;
    }
    //endregion

    private MutableLiveData<List<Artist>> mArtists = new MutableLiveData<>();
    /**
     * A single LiveData reused for whichever artist was last requested.
     */
    private MutableLiveData<List<ITrack>> mCurrentArtistSongs = new MutableLiveData<>();

    private Artist mCurrentArtist;

    public MutableLiveData<List<Artist>> getArtists() {
        return mArtists;
    }

    public LiveData<List<ITrack>> getArtistSongs(Artist artist) {
        // Asking again for the same artist ID hands back the existing LiveData and posts nothing
        // new.
        if (mCurrentArtist == null || mCurrentArtist.getArtistID() != artist.getArtistID() ) {
            mCurrentArtist = artist;
            updateCurArtistAsync();
        }

        return mCurrentArtistSongs;
    }

    /**
     * Load something to mArtists asynchronously.
     * The result can be obtained from {@link LiveData#observeForever(Observer)} method.
     *
     * @see WorkerThreadPool#submit(Runnable) as a thread to do work
     * @see #getArtists() to get something loaded
     */
    public void updateContentAsync() {
        WorkerThreadPool.getInstance().submit(() -> {
            mArtists.postValue(loadArtists());
        });
    }

    /**
     * This is public, so it can refresh the current artist's tracks. It reads mCurrentArtist,
     * which only getArtistSongs sets, so call that first.
     */
    public void updateCurArtistAsync() {
        WorkerThreadPool.getInstance().submit(() -> {
            // Keeps rows flagged as music whose ARTIST_KEY equals the bound parameter, so the key
            // never enters the SQL text.
            String where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + " AND " + MediaStore.Audio.Media.ARTIST_KEY + "=?";
            String[] whereValues = {mCurrentArtist.getArtistKey()};

            mCurrentArtistSongs.postValue(SongsRepo.getInstance().loadAllSongs(where, whereValues));
        });
    }

    /**
     * @return list of Artists or empty list if there are no artists or the ContentResolver query failed
     */
    private List<Artist> loadArtists() {
        List<Artist> artists = new ArrayList<>();
        final String[] projection = new String[] {
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.ARTIST_KEY,
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS
        };

        Context context = App.getAppContext();
        if (context == null) return artists;

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) return artists;

        // Unfiltered, unsorted query over all artists on external storage.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
                String artistKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY));
                String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String numberOfTracks = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));

                // NUMBER_OF_TRACKS is read as a string and parsed; a value Integer.parseInt
                // rejects throws into the catch, which keeps only the artists added earlier.
                artists.add(new Artist(artistId, artistKey, artistName, Integer.parseInt(numberOfTracks)));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The try's own close is skipped on an exception, so the cursor is closed here before
            // the partial list is returned.
            if (cursor != null) cursor.close();
        }

        return artists;
    }
}
