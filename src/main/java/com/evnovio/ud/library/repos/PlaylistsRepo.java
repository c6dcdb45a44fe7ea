/*
 * Publishes the MediaStore playlists and the members of one chosen playlist through LiveData. The
 * constructor registers a ContentObserver on the playlist URI, so any change there reloads the
 * list through updateContentAsync on the worker pool. getSongsFor always queues a fresh member
 * load through SongsRepo, using the playlist's members URI.
 */
package com.evnovio.ud.library.repos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.base.App;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.models.Playlist;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsRepo {

    //region ===================================== Singleton ====================================
    private static PlaylistsRepo sInstance;

    private static final Uri PLAYLIST_URI = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

    /**
     * Field initializers run before this body, so mPlaylistObserver already exists at
     * registration. App.getAppContext() must be non-null here, since it is used without a check.
     * notifyForDescendants is false, so only notifications for PLAYLIST_URI itself trigger a
     * reload.
     */
    private PlaylistsRepo() {
        mContentResolver = App.getAppContext().getContentResolver();
        mContentResolver.registerContentObserver(PLAYLIST_URI, false, mPlaylistObserver);
    }

    public static PlaylistsRepo getInstance() {
        if (sInstance == null) {
            synchronized (PlaylistsRepo.class) {
                sInstance = new PlaylistsRepo();
            }
        }

        return sInstance;
    }
    //endregion

    private final ContentObserver mPlaylistObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            updateContentAsync();
        }
    };

    private ContentResolver mContentResolver;
    private Playlist mCurPlaylist;

    private MutableLiveData<List<Playlist>> mPlaylists = new MutableLiveData<>();
    private MutableLiveData<List<ITrack>> mPlaylistSongs = new MutableLiveData<>();

    public MutableLiveData<List<Playlist>> getPlaylists() {
        return mPlaylists;
    }

    /**
     * Unlike the album and artist repos, this reloads on every call, even for the same playlist.
     */
    public LiveData<List<ITrack>> getSongsFor(Playlist playlist) {
        mCurPlaylist = playlist;
        updateCurSongsAsync();
        return mPlaylistSongs;
    }

    /**
     * Load something to mPlaylists asynchronously.
     * The result can be obtained from {@link LiveData#observeForever(Observer)} method.
     *
     * @see WorkerThreadPool#submit(Runnable) as a thread to do work
     * @see #getPlaylists() to get something loaded
     */
    public void updateContentAsync() {
        WorkerThreadPool.getInstance().submit(() -> {
            mPlaylists.postValue(loadPlaylists());
        });
    }

    private void updateCurSongsAsync() {
        WorkerThreadPool.getInstance().submit(() -> {
            // The members URI for the external volume and this playlist's ID, with no selection,
            // returns all members. SongsRepo reads the song ID from AUDIO_ID for such URIs.
            // mCurPlaylist is read when the task runs.
            mPlaylistSongs.postValue(SongsRepo.getInstance()
                    .loadAllSongs(MediaStore.Audio.Playlists.Members.getContentUri("external", mCurPlaylist.getId()), null, null));
        });
    }

    private List<Playlist> loadPlaylists() {
        List<Playlist> playlists = new ArrayList<>();
        String[] projections = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.DATE_MODIFIED};

        Context context = App.getAppContext();
        if (context == null || mContentResolver == null) return playlists;

        Cursor cursor = mContentResolver.query(PLAYLIST_URI, projections, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                long modDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.DATE_MODIFIED));

                // DATE_MODIFIED is passed to Playlist as a raw long.
                playlists.add(new Playlist(id, name, modDate));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the cursor when an exception cuts the loop short, then returns the playlists
            // read before it.
            if (cursor != null) cursor.close();
        }

        return playlists;
    }
}
