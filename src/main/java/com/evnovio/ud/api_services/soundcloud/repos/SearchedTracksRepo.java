/*
 * Holds SoundCloud track search results as LiveData in one lazily created instance. search asks
 * the pager for a first page and replaces the list, while loadMore asks for the next page and
 * appends to it; SearchCompleteListener does the conversion and the update.
 */
package com.evnovio.ud.api_services.soundcloud.repos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.soundcloud.SoundCloudAuthManager;
import com.evnovio.ud.api_services.soundcloud.pager.SearchTrackPager;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class SearchedTracksRepo {
    private MutableLiveData<List<ITrack>> mSearched = new MutableLiveData<>();
    private SearchTrackPager mSearchPager;
    private static SearchedTracksRepo sInstance;

    /**
     * The pager is built only if logged in when the instance is created; otherwise it stays null,
     * and search and loadMore do nothing.
     */
    private SearchedTracksRepo() {
        if (SoundCloudAuthManager.getInstance().isLoggedIn()) {
            mSearchPager = new SearchTrackPager(SoundCloudAuthManager.getInstance().getAPI().getService());
        }
    }

    public static SearchedTracksRepo getInstance() {
        if (sInstance == null) {
            synchronized (SearchedTracksRepo.class) {
                sInstance = new SearchedTracksRepo();
            }
        }
        return sInstance;
    }

    public LiveData<List<ITrack>> getSearched() {
        return mSearched;
    }

    public void search(String query) {
        if (mSearchPager != null) {
            // Asks for 50 tracks, and false makes the results replace the current list rather than
            // extend it.
            mSearchPager.getFirstPage(query, 50, new SearchCompleteListener(mSearched, false));
        }
    }

    public void loadMore() {
        if (mSearchPager != null) {
            // true appends, so e.g. a 50-track first page followed by a 50-track next page shows
            // 100 tracks.
            mSearchPager.getNextPage(new SearchCompleteListener(mSearched, true));
        }
    }

}
