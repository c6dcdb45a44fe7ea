/*
 * Drives a folder browser over external storage. A stack of visited paths records where the user
 * is, and each navigation step asks the FilesRepo singleton to load a path; the UI observes the
 * files and the load state through the repository's LiveData. A separate Boolean LiveData, derived
 * from the stack depth, tells whether there is a parent to go back to. The constructor pushes and
 * loads the storage root, and load, upToParent and refresh all work from the top of the stack.
 */
package com.evnovio.ud.library.viewmodels;

import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.dropbox.LoadState;
import com.evnovio.ud.library.repos.FilesRepo;
import com.evnovio.ud.models.FilesResult;

import java.util.ArrayDeque;
import java.util.Deque;

public class LocalFilesViewModel extends ViewModel
{
    /**
     * Holds no value until the first load or upToParent call; after that it is true whenever the
     * stack holds more than the root.
     */
    private MutableLiveData<Boolean> mUpToParent = new MutableLiveData<>();
    /**
     * Visited folders with the current one first; upToParent walks back through them in the
     * reverse of the order they were visited.
     */
    private Deque<String> mDirStack = new ArrayDeque<>();

    public LocalFilesViewModel()
    {
        // The root is pushed before any load and never popped, so peekFirst is never null.
        mDirStack.addFirst(Environment.getExternalStorageDirectory().getPath());
        FilesRepo.getInstance().load(Environment.getExternalStorageDirectory().getPath(), false);
    }

    public LiveData<FilesResult> getFiles()
    {
        return FilesRepo.getInstance().getCurrentFiles();
    }

    public LiveData<LoadState> getLoadState()
    {
        return FilesRepo.getInstance().getLoadState();
    }

    public void load(String path, boolean forceLoad)
    {
        // Only the top is compared, so reloading the current folder leaves the depth unchanged,
        // while going from root to A and then back to root by load pushes root a second time.
        if (!mDirStack.peekFirst().equals(path))
        {
            mDirStack.addFirst(path);
        }

        // postValue allows calls from any thread; for example, root plus one folder gives a size
        // of 2 and posts true.
        mUpToParent.postValue(mDirStack.size() > 1);

        FilesRepo.getInstance().load(path, forceLoad);
    }

    public void upToParent()
    {
        // Drops the current folder; the root stays, as a second tap on up may come before the
        // up item is hidden.
        if (mDirStack.size() < 2) return;
        mDirStack.removeFirst();
        String parentDir = mDirStack.peekFirst();

        if (parentDir != null)
        {
            FilesRepo.getInstance().load(mDirStack.peekFirst(), false);
            mUpToParent.postValue(mDirStack.size() > 1);
        }
    }

    public String getCurFolder()
    {
        String curPath = mDirStack.peekFirst();
        return curPath == null ? "" : curPath;
    }

    public void refresh()
    {
        // Unlike the constructor and upToParent, this passes forceLoad as true, and it leaves the
        // stack unchanged.
        FilesRepo.getInstance().load(mDirStack.peekFirst(), true);
    }

    public LiveData<Boolean> getUpToParent()
    {
        return mUpToParent;
    }
}
