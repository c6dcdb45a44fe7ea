/*
 * Keeps the local folder browser's navigation history as a stack of paths whose bottom entry is
 * the public Music directory, and passes each load on to the PresetFilesRepo singleton. Files and
 * load state are read straight from the repo. mUpToParent tells observers whether a parent folder
 * exists to go back to.
 */
package com.evnovio.ud.library;

import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.dropbox.LoadState;
import com.evnovio.ud.models.FilesResult;

import java.util.ArrayDeque;
import java.util.Deque;

public class PresetLocalViewModel extends ViewModel {
    private MutableLiveData<Boolean> mUpToParent;

    private Deque<String> mDirStack;

    public PresetLocalViewModel() {
        mUpToParent = new MutableLiveData<>();
        mDirStack = new ArrayDeque<>();
        // The bottom of the stack is the Music directory, the folder of the first load.
        mDirStack.addFirst(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getAbsolutePath());
        // Construction starts a non-forced load of Music, so a listing already cached in the
        // singleton is reused.
        PresetFilesRepo.getInstance().load(Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_MUSIC)
                        .getAbsolutePath(), false
        );
    }

    public LiveData<FilesResult> getFiles() {
        return PresetFilesRepo.getInstance().getCurrentFiles();
    }

    public LiveData<LoadState> getLoadState() {
        return PresetFilesRepo.getInstance().getLoadState();
    }

    public void load(String path, boolean force) {
        // Loading the folder already on top does not push a duplicate, so one back step always
        // leaves that folder.
        if (!mDirStack.peekFirst().equals(path)) {
            mDirStack.addFirst(path);
        }
        // True once at least one folder sits above the root, for example after opening a Music
        // subfolder.
        mUpToParent.postValue(mDirStack.size() > 1);
        PresetFilesRepo.getInstance().load(path, force);
    }

    /**
     * The root is never popped, so the stack always has a current folder.
     */
    public void upToParent() {
        if (mDirStack.size() < 2) return;
        mDirStack.removeFirst();
        String parentDir = mDirStack.peekFirst();
        if (parentDir != null) {
            PresetFilesRepo.getInstance().load(parentDir, false);
            mUpToParent.postValue(mDirStack.size() > 1);
        }
    }

    public String getCurFolder() {
        String curPath = mDirStack.peekFirst();
        return curPath == null ? "" : curPath;
    }

    public void refresh() {
        // A forced reload of the current folder that leaves the stack unchanged.
        PresetFilesRepo.getInstance().load(mDirStack.peekFirst(), true);
    }

    public LiveData<Boolean> getUpToParent() {
        return mUpToParent;
    }
}
