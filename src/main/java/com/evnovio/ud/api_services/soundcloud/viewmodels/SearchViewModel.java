/*
 * Exposes search results from the SearchedTracksRepo singleton and forwards each query and paging
 * request to it; results of both search and loadMore arrive through the LiveData from getTracks.
 */
package com.evnovio.ud.api_services.soundcloud.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.soundcloud.repos.SearchedTracksRepo;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class SearchViewModel extends ViewModel {

    public LiveData<List<ITrack>> getTracks() {
        return SearchedTracksRepo.getInstance().getSearched();
    }

    public void search(String q) {
        SearchedTracksRepo.getInstance().search(q);
    }

    public void loadMore() {
        SearchedTracksRepo.getInstance().loadMore();
    }
}
