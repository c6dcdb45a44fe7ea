/*
 * Builds the contents of one filesystem folder: its visible, readable subfolders from a directory
 * listing, plus the audio files MediaStore records directly inside it. load optionally drops the
 * cached entry and then runs loadFor on the caller's thread. loadFor posts a loading state, an
 * empty result, the built or cached result and a finish state, in that order. Results are cached
 * per path string for the life of the singleton, so repeat visits skip both the listing and the
 * query unless forced.
 */
package com.evnovio.ud.library.repos;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.CursorLoader;

import com.evnovio.ud.api_services.dropbox.LoadState;
import com.evnovio.ud.base.App;
import com.evnovio.ud.models.FilesResult;
import com.evnovio.ud.models.Folder;
import com.evnovio.ud.models.Song;
import com.evnovio.ud.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FilesRepo {

    private static final String TAG = "FilesRepo";
    //region ===================================== Singleton ====================================
    private static FilesRepo sInstance;

    private FilesRepo() {
    }

    public static FilesRepo getInstance() {
        if (sInstance == null) {
            synchronized (FilesRepo.class) {
                sInstance = new FilesRepo();
            }
        }

        return sInstance;
    }
    //endregion

    /**
     * Holds a cached result for a path to folder
     */
    private Map<String, FilesResult> mCache = new HashMap<>();
    /**
     * Set only through postValue, so loads may be started from any thread.
     */
    private MutableLiveData<FilesResult> mCurrentFiles = new MutableLiveData<>();
    private MutableLiveData<LoadState> mLoadState = new MutableLiveData<>();

    public LiveData<FilesResult> getCurrentFiles() {
        return mCurrentFiles;
    }

    public LiveData<LoadState> getLoadState() {
        return mLoadState;
    }

    public void load(String path, boolean forceLoad) {
        Logger.d(TAG, "load: " + path);
        // A forced load discards the cached result, so the folder is listed and queried again.
        if (forceLoad) {
            mCache.remove(path);
        }
        loadFor(path);
    }

    private void loadFor(String path) {
        Logger.d(TAG, "loadFor 0");

        mLoadState.postValue(new LoadState(LoadState.STATE_LOADING));
        // Clears the previous folder's contents first. Because postValue keeps only the latest
        // pending value, observers of a quick load may see just the final result.
        mCurrentFiles.postValue(new FilesResult());

        FilesResult result = mCache.get(path);
        if (null == result) {
            Logger.d(TAG, "loadFor 1");
            final File folder = new File(path);
            // listFiles returns null when the path is not a directory or cannot be listed. In that
            // case no folders are added, but the MediaStore query still runs.
            final File[] fileList = folder.listFiles();
            result = new FilesResult();
            if (fileList != null) {
                for (final File f : fileList) {
                    if (f.isDirectory() && f.canRead() && !f.isHidden()) {
                        result.folders.add(new Folder(f.getAbsolutePath(), f.getName(), f.getAbsolutePath()));
                    }
                }
            }
            // loadInBackground runs the query synchronously on this thread and blocks until rows
            // are available.
            Cursor cur = getCursorLoaderFolder(path).loadInBackground();
            if (null != cur) {
                while (cur.moveToNext()) {
                    Song s = new Song.SongBuilder()
                            .setTitle(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE)))
                            .setArtistName(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST)))
                            .setDuration(cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.DURATION)))
                            .setSongId(cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media._ID)))
                            .setArtistKey(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY)))
                            .setAlbumKey(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY)))
                            .setPath(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)))
                            .createSong();
                    result.songs.add(s);
                }
                cur.close();
            }
            // Cached under the exact string passed in, so "/music" and "/music/" are separate
            // entries.
            mCache.put(path, result);
        }
        mCurrentFiles.postValue(result);

        mLoadState.postValue(new LoadState(LoadState.STATE_FINISH));
    }

    private CursorLoader getCursorLoaderFolder(String path) {
        // A null path becomes empty, which makes the patterns "/%" and "/%/%"; these match files
        // directly in the root directory.
        if (path == null) {
            path = "";
        }
        String[] projections = new String[]{
                MediaStore.Audio.Media._ID,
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
                MediaStore.Audio.Media.DISPLAY_NAME};

        // Only files located directly in the folder, not in its subfolders
        String selection = MediaStore.Audio.Media.DATA + " like ?" + " AND "
                + MediaStore.Audio.Media.DATA + " NOT like ?";
        // For path "/music": "/music/a.mp3" matches the first pattern but not the second, so it is
        // kept; "/music/x/b.mp3" matches both and is excluded.
        String[] selectionArgs = {path + "/%", path + "/%/%"};
        return new CursorLoader(App.getAppContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projections, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME);
    }
}
