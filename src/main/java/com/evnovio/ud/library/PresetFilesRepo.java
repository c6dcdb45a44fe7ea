/*
 * Process-wide singleton that lists one local folder. It reads the folder's readable, non-hidden
 * subfolders from the file system and the audio tracks directly inside it from the MediaStore.
 * load() runs the scan synchronously on the calling thread. It publishes through postValue, in
 * order, a loading state, an empty result, the final result and a finish state. Results are cached
 * per path, so a repeated load of a folder skips the scan unless force is set.
 */
package com.evnovio.ud.library;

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

public class PresetFilesRepo {
    private static final String TAG = "PresetFilesRepo";
    private static PresetFilesRepo sInstance;
    private MutableLiveData<FilesResult> mCurrentFiles;
    private MutableLiveData<LoadState> mLoadState;
    /**
     * Keyed by the exact path string, so two spellings of one folder, such as with and without a
     * trailing slash, are cached apart.
     */
    private Map<String, FilesResult> mCache;

    private PresetFilesRepo() {
        mCache = new HashMap<>();
        mCurrentFiles = new MutableLiveData<>();
        mLoadState = new MutableLiveData<>();
    }

    public static PresetFilesRepo getInstance() {
        if (sInstance == null) {
            synchronized (PresetFilesRepo.class) {
                sInstance = new PresetFilesRepo();
            }
        }
        return sInstance;
    }

    public LiveData<FilesResult> getCurrentFiles() {
        return mCurrentFiles;
    }

    public LiveData<LoadState> getLoadState() {
        return mLoadState;
    }

    public void load(String path, boolean force) {
        Logger.d(TAG, "load: " + path);
        // Removing the entry makes loadFor rescan. Without force, a cached result is published
        // even if the folder has changed on disk.
        if (force) mCache.remove(path);
        loadFor(path);
    }

    private void loadFor(String path) {
        Logger.d(TAG, "loadFor 0");
        // postValue keeps only the latest pending value, so when the scan finishes quickly
        // observers may see just the final result and finish state.
        mLoadState.postValue(new LoadState(LoadState.STATE_LOADING));
        // The empty result clears the previous folder's contents from observers while the new
        // folder is read.
        mCurrentFiles.postValue(new FilesResult());

        FilesResult filesResult = mCache.get(path);
        if (filesResult == null) {

            Logger.d(TAG, "loadFor 1");
            File dir = new File(path);
            // listFiles returns null when the path is not a readable directory; the result then
            // has no folders, but the MediaStore query still runs.
            File[] files = dir.listFiles();
            filesResult = new FilesResult();

            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory() && file.canRead() && !file.isHidden()) {
                        filesResult.folders.add(new Folder(file.getAbsolutePath(), file.getName(), file.getAbsolutePath()));
                    }
                }
            }

            CursorLoader songsLoaderFolder = getCursorLoaderFolder(path);
            // loadInBackground runs the query on the current thread, so load blocks its caller
            // until the cursor is built.
            Cursor cursor = songsLoaderFolder.loadInBackground();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes are looked up by name for each row; every column read here is
                    // in the projection built by getCursorLoaderFolder.
                    Song song = new Song.SongBuilder()
                            .setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)))
                            .setArtistName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)))
                            .setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)))
                            .setSongId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)))
                            .setArtistKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_KEY)))
                            .setAlbumKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_KEY)))
                            .setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)))
                            .createSong();
                    filesResult.songs.add(song);
                }
                cursor.close();
            }
            // Empty results are cached too, for example for a missing directory, so later
            // non-forced loads of it skip the scan.
            mCache.put(path, filesResult);
        }
        mCurrentFiles.postValue(filesResult);
        mLoadState.postValue(new LoadState(LoadState.STATE_FINISH));
    }

    /**
     * Builds a MediaStore query for audio rows whose DATA path sits directly in the given folder,
     * sorted by display name.
     */
    private CursorLoader getCursorLoaderFolder(final String folder) {
        final String PATH_COLUMN = MediaStore.Audio.AudioColumns.DATA;
        // A null folder becomes an empty string, turning the patterns into "/%" and "/%/%".
        String folderString = folder == null ? "" : folder;
        final String[] cursorColumns = {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ARTIST_ID,
                MediaStore.Audio.AudioColumns.ARTIST_KEY,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ALBUM_KEY,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DURATION,
                PATH_COLUMN,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
        };
        // Only files directly inside the folder, not in its subfolders
        final String selection = PATH_COLUMN
                + " like ?"
                + " AND "
                + PATH_COLUMN
                + " NOT like ?";
        // For "/sdcard/Music", the path "/sdcard/Music/a.mp3" matches the first pattern but not
        // the second and is kept. "/sdcard/Music/x/b.mp3" matches both and is dropped.
        final String[] selectionArgs = {folderString + "/%", folderString + "/%/%"};

        return new CursorLoader(
                App.getAppContext(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                cursorColumns,
                selection,
                selectionArgs,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME);
    }
}
