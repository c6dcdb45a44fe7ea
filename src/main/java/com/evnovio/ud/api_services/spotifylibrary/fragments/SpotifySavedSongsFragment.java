/*
 * Shows the user's saved Spotify tracks. Data comes from an activity-scoped view model: update
 * reloads and loadNextPage appends a page. Each emission refills the adapter, reapplies the search
 * text and stops the refresh spinner. Taps go to SpotifySongClickListener.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifySongClickListener;
import com.evnovio.ud.api_services.spotifylibrary.viewmodels.SpotifyAllSongsViewModel;
import com.evnovio.ud.base.SongFragment;
import com.evnovio.ud.models.ITrack;

public class SpotifySavedSongsFragment extends SongFragment {

    private SpotifyAllSongsViewModel mViewModel;

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new SpotifySongClickListener();
    }

    @Override
    protected void initViewModels() {
        // The shared activity scope keeps already fetched pages across view recreation.
        mViewModel = ViewModelProviders.of(getActivity()).get(SpotifyAllSongsViewModel.class);

        mViewModel.getSavedTracks().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                mTracksAdapter.update(list);
                mTracksAdapter.getFilter().filter(mSearchQuery);
            }
            // Stopped whether or not data arrived, so a null result does not leave the refresh
            // indicator on.
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    protected void onLoadNext() {
        mViewModel.loadNextPage();
    }

    @Override
    protected void refresh() {
        mViewModel.update();
    }
}
