/*
 * Runs SoundCloud track searches from the shared SearchQueryStorage. Each non-null query posted
 * there goes to a SearchViewModel scoped to the activity, and the view model's results refill the
 * adapter. Reaching the end of the list asks the view model for more results of the same search.
 */
package com.evnovio.ud.api_services.soundcloud.fragments;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.api_services.soundcloud.viewmodels.SearchViewModel;
import com.evnovio.ud.base.CloudSongClickListener;
import com.evnovio.ud.base.SongFragment;
import com.evnovio.ud.models.ITrack;

/**
 * SoundCloud track search driven by the query submitted in the toolbar.
 */
public class SearchFragment extends SongFragment {

    private SearchViewModel mViewModel;

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new CloudSongClickListener();
    }

    @Override
    protected void initViewModels() {
        // Results change only with the query.
        mRefreshLayout.setEnabled(false);
        mViewModel = ViewModelProviders.of(requireActivity()).get(SearchViewModel.class);
        mViewModel.getTracks().observe(getViewLifecycleOwner(), tracks -> {
            if (tracks != null) {
                mTracksAdapter.update(tracks);
                // Re-filters the new results with mSearchQuery, so local filtering stays in
                // effect.
                mTracksAdapter.getFilter().filter(mSearchQuery);
            }
        });
        // If a query is already stored, LiveData delivers it as soon as observing starts, so a
        // re-created view runs that search again.
        SearchQueryStorage.getInstance().getQuery().observe(getViewLifecycleOwner(), query -> {
            if (query != null) {
                mViewModel.search(query);
            }
        });
    }

    @Override
    protected void onLoadNext() {
        mViewModel.loadMore();
    }
}
