/*
 * Shows Spotify track search results. Each non-null query published by the shared
 * SearchQueryStorage starts a search in an activity-scoped view model, and every result list it
 * emits fills the tracks adapter. Reaching the end of the list loads more results for the current
 * search.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.api_services.spotifylibrary.SpotifySongClickListener;
import com.evnovio.ud.api_services.spotifylibrary.viewmodels.SpotifySearchViewModel;
import com.evnovio.ud.base.SongFragment;
import com.evnovio.ud.models.ITrack;

public class SpotifySearchFragment extends SongFragment {

    private SpotifySearchViewModel mViewModel;

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new SpotifySongClickListener();
    }

    @Override
    protected void initViewModels() {
        // Pull-to-refresh is switched off, because new results come only from query changes or
        // paging; no refresh override or spinner handling is needed.
        mRefreshLayout.setEnabled(false);

        mViewModel = ViewModelProviders.of(getActivity()).get(SpotifySearchViewModel.class);

        mViewModel.getSearched().observe(getViewLifecycleOwner(), iTracks -> {
            if (iTracks != null) {
                mTracksAdapter.update(iTracks);
                // Results are also narrowed locally by the fragment's own mSearchQuery.
                mTracksAdapter.getFilter().filter(mSearchQuery);
            }
        });

        SearchQueryStorage.getInstance().getQuery().observe(getViewLifecycleOwner(), query -> {
            // A null query is ignored and the previous results stay on screen.
            if (query != null) {
                mViewModel.search(query);
            }
        });
    }

    @Override
    protected void onLoadNext() {
        mViewModel.loadSearchMore();
    }
}
