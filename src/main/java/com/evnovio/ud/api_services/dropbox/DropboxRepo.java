/*
 * Loads Dropbox audio listings for the UI and exposes them as LiveData: the current folder's
 * entries, the results of a search or of a scan for every audio format, and a load state. Folder
 * listings are cached per path in memory, while search results stay in mSearched and are reused
 * until a forced reload. Building the single instance sets up the Dropbox client with the stored
 * token and starts listing the root folder, so the client exists before any other call here.
 */
package com.evnovio.ud.api_services.dropbox;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.SearchMatch;
import com.dropbox.core.v2.files.SearchResult;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DropboxRepo {

    private static DropboxRepo sInstance;

    private MutableLiveData<List<Metadata>> mCurrentMeta;
    private MutableLiveData<List<Metadata>> mSearched;
    private MutableLiveData<LoadState> mLoadState;
    /**
     * Folder path to its filtered entries; the key "all" holds the last full audio scan.
     */
    private HashMap<String, List<Metadata>> mCache;

    public static DropboxRepo getInstance() {
        if (sInstance == null) {
            synchronized (DropboxRepo.class) {
                sInstance = new DropboxRepo();
            }
        }
        return sInstance;
    }

    private DropboxRepo() {
        mCurrentMeta = new MutableLiveData<>();
        mSearched = new MutableLiveData<>();
        mLoadState = new MutableLiveData<>();
        mCache = new HashMap<>();

        // Must run before loadFor, which asks DropboxClientFactory for the client.
        DropboxClientFactory.init(DropboxAuthManager.getInstance().getToken());
        loadFor("", false);
    }

    public LiveData<List<Metadata>> getMeta() {
        return mCurrentMeta;
    }

    public LiveData<List<Metadata>> getSearched() {
        return mSearched;
    }

    public void loadFor(String path, boolean forceReload) {
        // setValue must be called on the main thread, so loadFor must be too; the list is emptied
        // at once, before any cached or loaded data is posted.
        mCurrentMeta.setValue(new ArrayList<>());
        if (forceReload) {
            mCache.remove(path);
        }
        // With forceReload the entry was just removed, so this branch serves only unforced cache
        // hits.
        if (mCache.get(path) != null && !forceReload) {
            mCurrentMeta.postValue(mCache.get(path));
            mLoadState.postValue(new LoadState(LoadState.STATE_IDLE));
            return;
        }
        mLoadState.postValue(new LoadState(LoadState.STATE_LOADING));
        new ListFolderTask(DropboxClientFactory.getClient(), new ListFolderTask.Callback() {
            @Override
            public void onDataLoaded(ListFolderResult result) {
                ArrayList<Metadata> entries = new ArrayList<>();
                for (Metadata entry : result.getEntries()) {
                    // DropboxUtils.filter decides, given the "audio/" argument, which entries are
                    // added to the list.
                    DropboxUtils.filter(entries, entry, "audio/");
                }
                mCache.put(path, entries);
                mCurrentMeta.postValue(entries);
                mLoadState.postValue(new LoadState(LoadState.STATE_FINISH));
            }

            @Override
            public void onError(Exception e) {
                // On error the list stays empty and nothing is cached, so the next call lists the
                // folder again.
                mLoadState.postValue(new LoadState(LoadState.STATE_ERROR));
            }
        }).execute(path);
    }

    public LiveData<LoadState> getLoadState() {
        return mLoadState;
    }

    public void loadAllAudio(boolean forceReload) {
        if (forceReload) {
            // A forced reload empties the shown results and drops the cached scan before searching
            // anew.
            mSearched.postValue(new ArrayList<>());
            mCache.remove("all");
        }
        // Without a forced reload, non-empty results, whether from a scan or a search, are kept
        // and only the idle state is posted.
        if (mSearched.getValue() == null || mSearched.getValue().isEmpty() || forceReload) {
            mLoadState.postValue(new LoadState(LoadState.STATE_LOADING));
        } else {
            mLoadState.postValue(new LoadState(LoadState.STATE_IDLE));
            return;
        }

        WorkerThreadPool.getInstance().submit(() -> {
            List<Future<List<Metadata>>> futures = new ArrayList<>();
            // One search per supported format, run in parallel; a format x is searched as the text
            // ".x".
            for (String format : DropboxUtils.SUPPORTED_FORMATS) {
                futures.add(WorkerThreadPool.getInstance().submit(new SearchCallable("." + format)));
            }
            // A new list: the shown one may still be the old results, as a posted empty list may
            // not be applied yet.
            List<Metadata> metadataList = new ArrayList<>();
            // Waits for each search in turn; one that fails is printed and skipped, so the rest
            // still make up the result.
            for (Future<List<Metadata>> future : futures) {
                try {
                    metadataList.addAll(future.get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            mSearched.postValue(metadataList);
            mLoadState.postValue(new LoadState(LoadState.STATE_FINISH));
            mCache.put("all", metadataList);
        });
    }

    public void search(String query, boolean forceReload) {
        List<Metadata> existed = mSearched.getValue();
        // Any earlier result, even an empty list or a scan from loadAllAudio, is kept whatever the
        // query, unless forceReload is set.
        if (existed != null && !forceReload) {
            mLoadState.postValue(new LoadState(LoadState.STATE_IDLE));
            return;
        }
        mLoadState.postValue(new LoadState(LoadState.STATE_LOADING));
        WorkerThreadPool.getInstance().submit(() -> {
            try {
                // Searches from the root path for the query text.
                SearchResult result = DropboxClientFactory.getClient().files().search("", query);
                ArrayList<Metadata> metadata = new ArrayList<>();
                for (SearchMatch entry : result.getMatches()) {
                    DropboxUtils.filter(metadata, entry.getMetadata(), "audio/");
                }
                // The matches replace the earlier results.
                mSearched.postValue(metadata);
                mLoadState.postValue(new LoadState(LoadState.STATE_FINISH));
            } catch (DbxException e) {
                e.printStackTrace();
                mLoadState.postValue(new LoadState(LoadState.STATE_ERROR));
            }
        });

    }

    /**
     * Runs one search for loadAllAudio; it throws rather than catching, so a failure reaches the
     * Future as an ExecutionException.
     */
    class SearchCallable implements Callable<List<Metadata>> {
        private final String mQuery;

        public SearchCallable(String query) {
            mQuery = query;
        }

        @Override
        public List<Metadata> call() throws Exception {
            SearchResult result = DropboxClientFactory.getClient().files().search("", mQuery);
            ArrayList<Metadata> metadata = new ArrayList<>();
            for (SearchMatch entry : result.getMatches()) {
                DropboxUtils.filter(metadata, entry.getMetadata(), "audio/");
            }
            return metadata;
        }
    }
}
