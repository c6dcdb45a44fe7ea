/*
 * Tracks folder navigation for the Dropbox browser and passes every load, search and refresh on to
 * the DropboxRepo singleton, re-exposing its LiveData. A stack of paths holds the current folder
 * at its head, with the root "" at the bottom. load pushes a path and upToParent pops one. Each
 * change posts whether there is a folder above the current one.
 */
package com.evnovio.ud.api_services.dropbox;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dropbox.core.v2.files.Metadata;
import com.evnovio.ud.utils.ActionViewModel;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class DropboxViewModel extends ActionViewModel {
    private MutableLiveData<Boolean>
            mUpToParent = new MutableLiveData<>();
    /**
     * Head is the current folder; upToParent never pops below one entry and load only adds, so the
     * stack is never empty.
     */
    private Deque<String> mDirStack = new ArrayDeque<>();

    public DropboxViewModel() {
        // Seeds the root so the first load makes size 2 and enables going up.
        mDirStack.addFirst("");
    }

    public LiveData<List<Metadata>> getMeta() {
        return DropboxRepo.getInstance().getMeta();
    }

    public LiveData<List<Metadata>> getSearched() {
        return DropboxRepo.getInstance().getSearched();
    }

    public void load(String path, boolean reload) {
        // Every call pushes, including a reload of the path already at the head, and upToParent
        // then returns to whatever was pushed before this call.
        mDirStack.addFirst(path);
        // postValue lets this be called off the main thread; true only when something sits above
        // the root.
        mUpToParent.postValue(mDirStack.size() > 1);
        DropboxRepo.getInstance().loadFor(path, reload);
    }

    public LiveData<LoadState> getLoadState() {
        return DropboxRepo.getInstance().getLoadState();
    }

    public void loadAllAudio(boolean reload) {
        DropboxRepo.getInstance().loadAllAudio(reload);
    }

    public void search(String query, boolean needReload) {
        DropboxRepo.getInstance().search(query, needReload);
    }

    public LiveData<Boolean> getUpToParent() {
        return mUpToParent;
    }

    public void upToParent() {
        // The root stays, as a second tap on up may come before the up item is hidden.
        if (mDirStack.size() < 2) return;
        mDirStack.removeFirst();
        String parentDir = mDirStack.peekFirst();
        if (parentDir != null) {
            DropboxRepo.getInstance().loadFor(parentDir, false);
            // For a stack [a/b, a, ""], one call loads "a" and posts true; a second call loads ""
            // and posts false.
            mUpToParent.postValue(mDirStack.size() > 1);
        }
    }

    public String getCurFolder() {
        String curFolder = mDirStack.peekFirst();
        return curFolder == null ? "" : curFolder;
    }

    public void refresh() {
        // The head is never null here because the stack always keeps the root; true forces the
        // repo to reload it.
        DropboxRepo.getInstance().loadFor(mDirStack.peekFirst(), true);
    }
}
